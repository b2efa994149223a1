/*
 * Checks the video player proxy inside a host window. It covers the url it plays, the immersive
 * flags it keeps on the decor view and the buffering dialog. It also covers pause and resume,
 * completion and errors, and printMessage's toast. Before each test a window is started and a
 * player for a local url becomes its whole content. Each test therefore starts from a view that is
 * neither prepared nor completed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import com.example.immersive.VideoPlayerProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest
{
	/**
	 * The six flags of sticky immersive fullscreen; the decor view must carry exactly this set, no
	 * more and no fewer.
	 */
	static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

	Activity window;
	VideoPlayerProxy player;
	VideoView video;

	@Before
	public void showPlayer()
	{
		window = ExampleApp.startWindow().get();
		player = ExampleApp.create(new VideoPlayerProxy(), "message", "a player");
		player.VideoCreate("http://127.0.0.1/clip.mp4");
		video = (VideoView) player.createView(window).getNativeView();
		window.setContentView(video);
	}

	@Test
	public void viewPlaysTheUrlImmersiveAndBuffersUntilPrepared()
	{
		View decor = window.getWindow().getDecorView();
		assertEquals("http://127.0.0.1/clip.mp4", shadowOf(video).getVideoURIString());
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
		// Clearing the flags acts as the bars showing again; once the change is dispatched, the
		// player has set them back.
		decor.setSystemUiVisibility(0);
		decor.dispatchSystemUiVisibilityChanged(0);
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

		ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Buffering...", shadowOf(buffering).getMessage());
		assertTrue(buffering.isShowing());
		// Preparing is what hides the buffering dialog.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertFalse(buffering.isShowing());
	}

	@Test
	public void playNpausePausesThenResumes100msBack()
	{
		EditText field = new EditText(window);
		((ViewGroup) video.getParent()).addView(field);
		field.requestFocus();
		video.seekTo(5000);
		player.playNpause();
		assertFalse(video.isPlaying());
		player.playNpause();
		assertTrue(video.isPlaying());
		// Resuming goes back 100 ms from where playback paused: 5000 - 100 = 4900.
		assertEquals(4900, video.getCurrentPosition());
	}

	@Test
	public void completedOnlyAfterPlaybackCompletes()
	{
		assertEquals("not done", player.completed());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("done", player.completed());
		assertTrue(window.isFinishing());

		// The error listener returns true, shows a toast and turns completed() back to not done,
		// even after a completion.
		assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
		assertEquals("not done", player.completed());
		assertEquals("Sorry some error has occurred", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void printMessageShowsAToast()
	{
		player.printMessage("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
