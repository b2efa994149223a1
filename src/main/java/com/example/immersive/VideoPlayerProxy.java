/*
 * Plays a video URL as a full-screen Titanium view, with the system bars hidden in sticky
 * immersive mode. JavaScript first calls VideoCreate to store the URL. Creating the view then
 * builds a VideoPlayerView, which starts playback at once and shows a buffering dialog until the
 * player is prepared. On completion or error it finishes the activity. playNpause drives the
 * player through the shared videoView field, and completed reports the iscomplete flag that the
 * player listeners set.
 */
package com.example.immersive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.view.TiUIView;

import com.zenlavex.immersive.ImmersivefullscreenModule;

@Kroll.proxy(creatableInModule=ImmersivefullscreenModule.class)
public class VideoPlayerProxy extends TiViewProxy {
    // Standard Debugging variables
	private static final String LCAT = "ExampleProxy";
	private static final boolean DBG = TiConfig.LOGD;
    public String videoUrl = "";
	/**
	 * Set true by the completion listener and false by the error listener; completed() reads it,
	 * so it stays false until playback ends.
	 */
	boolean iscomplete=false;
	/**
	 * Assigned by each VideoPlayerView constructor, so it points at the player of the most
	 * recently built view; playNpause acts on it.
	 */
	VideoView videoView;
	// Constructor
	public VideoPlayerProxy() {
		super();
	}

	@Override
    public TiUIView createView(Activity activity) {
		TiUIView view = new VideoPlayerView(this);
        // Both auto-fill flags make the player stretch to its parent in each direction.
        view.getLayoutParams().autoFillsHeight = true;
        view.getLayoutParams().autoFillsWidth = true;
        return view;
    }	
	// Handle creation options
	@Override
	public void handleCreationDict(KrollDict options) {
		super.handleCreationDict(options);

		if (options.containsKey("message")) {
			Log.e(LCAT, "example created with message: "
					+ options.get("message"));
		}
	}

	// Methods
	@Kroll.method
	public void printMessage(String message) {
		Log.e(LCAT, "printing message: " + message);
		Toast.makeText(getActivity().getApplicationContext(), message,
				Toast.LENGTH_LONG).show();
	}

	@Kroll.method
	public void VideoCreate(String url) {
		Log.e(LCAT, "url    ---:" + url);
		videoUrl=url;
	}

	@Kroll.method
	public void playNpause() {
		// The VideoView of this proxy's view, whichever view holds focus.
		VideoView vw= videoView;
		// Needs a view to have been created first, since videoView is only assigned in the
		// VideoPlayerView constructor.
		int pos = vw.getCurrentPosition();
		Log.e(LCAT, "duration :" + vw.getDuration());
		if (vw.isPlaying()) {

			vw.pause();
			Log.e(LCAT, "pause" + pos);
		} else {
			// Resumes slightly before the paused point, for example paused at 5000 ms then resumes
			// from 4900 ms.
			vw.seekTo(pos-100);
			Log.e(LCAT, "resume" + pos);
			vw.start();
		}  
	}

	// Properties
	@Kroll.method
	public String getMessage() {
		return "Hello World from my module";
	}

	/**
	 * Setting this property only logs the value; nothing is stored.
	 */
	@Kroll.setProperty
	public void setDuration(int dur) {
		Log.e(LCAT, "Tried setting module message to: " + dur);
	}

	@Kroll.method
	public String completed() {
		// Returns "done" only after the completion listener has run for the current player.
		if(iscomplete)
			return "done" ;
		return "not done";
	}
	// View related code
	public class VideoPlayerView extends TiUIView {
		public VideoPlayerView(TiViewProxy proxy) {
			super(proxy);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// The view and the proxy's videoView field refer to this same player, so playNpause
			// controls what is shown here.
			final VideoView vv = new VideoView(proxy.getActivity());
			videoView = vv;
			MediaController mediaController = new MediaController(getActivity());
			Log.e(LCAT, "Constructor"+vv);
			vv.setLayoutParams(layoutParams);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// For higher api, enable sticky mode
				View decorView = getActivity()
						.getWindow()
						.getDecorView();
				// Sticky immersive mode hides the status and navigation bars; the layout flags
				// keep the content sized as if both bars were already hidden.
				int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
			}
			// Stays visible until onPrepared or onError dismisses it.
			final ProgressDialog pd = new ProgressDialog(getActivity());
			pd.setMessage("Buffering...");
			pd.show();
			try {
				// The URL is read once, here at construction, so VideoCreate must be called before
				// the view is created.
				vv.setVideoURI(Uri.parse(videoUrl)); // videoUrl is set by VideoCreate
				vv.requestFocus();
				vv.start();
			}

			//  To identify if a malformed video has been loaded.
			catch (IllegalArgumentException e) {
				Toast.makeText(getActivity().getApplicationContext(),
						"Sorry some error has occurred", Toast.LENGTH_LONG).show();

			} catch (SecurityException e) {
				Toast.makeText(getActivity().getApplicationContext(),
						"Sorry some error has occurred", Toast.LENGTH_LONG).show();

			} catch (IllegalStateException e) {
				Toast.makeText(getActivity().getApplicationContext(),
						"Sorry some error has occurred", Toast.LENGTH_LONG).show();

			}

			catch (RuntimeException e) {
				Toast.makeText(getActivity().getApplicationContext(),
						"Sorry some error has occurred", Toast.LENGTH_LONG).show();

			}

			// Whenever the bars reappear, the listener reapplies the full immersive flag set, so
			// the video returns to full screen.
			getActivity()
					.getWindow()
					.getDecorView()
					.setOnSystemUiVisibilityChangeListener
							(new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(int visibility) {
									Log.e(LCAT,""+getActivity()
											.getWindow()
											.getDecorView().getSystemUiVisibility()
									);
									getActivity()
											.getWindow()
											.getDecorView().setSystemUiVisibility
											(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
								}
							});
			vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					pd.dismiss();
				}
			});
			vv.setOnCompletionListener(new MediaPlayer
					.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Ends the host activity once playback finishes, and records completion for
					// completed().
					getActivity().finish();
					iscomplete = true;
				}
			});

			//If any error has occurred while streaming the video

			vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					iscomplete = false;
					pd.dismiss();
					Toast.makeText(getActivity().getApplicationContext(),
							"Sorry some error has occurred", Toast
									.LENGTH_LONG).show();
					getActivity().finish();
					// Returning true marks the error as handled, so MediaPlayer does not go on to
					// call the completion listener.
					return true;
				}
			});
			// Makes the VideoView the native view that Titanium lays out for this proxy.
			setNativeView(vv);
		}


		// Handle property processing
		@Override
		public void processProperties(KrollDict d) {
			super.processProperties(d);
		}
	}
}
