/*
 * Plays one audio file, whose path arrives in the "audiopath" extra, through a VideoView with a
 * custom play button and seek bar. Once the player is prepared, the bar's maximum is set to the
 * track duration, so its progress is in milliseconds. seekrunnable copies the playback position
 * into the bar every 500 ms while playing. The isPlay flag holds the state the user asked for: the
 * button toggles it and completion clears it. onResume starts playback only when it is true, and
 * onPause always pauses.
 */
package tools.techno.birthdaysongwithname;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

public class Play_Screenview extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
	private static String videoPath;
	private LinearLayout adView;
	Button btn_Back_ViewVideo, btn_PlayVideo_ViewVideo, btn_Share_ViewAudio;
	String audioPath = "";
	/**
	 * Track length in milliseconds, set in onPrepared; it is the seek bar's maximum and the value
	 * the bar is parked at when polling ends.
	 */
	int duration = 0;
	VideoView videoview;
	int index;

	SeekBar seekVideo;
	TextView tvVideoName;
	ImageView ivScreen;
	Handler handler = new Handler();

	boolean isFirstPlay = true;
	/**
	 * False by default, which makes onCreate show the "song has been created" toast.
	 */
	boolean isFromlist = false;
	private LinearLayout nativeAdContainer;

	@Override
	protected void onPause() {
		super.onPause();
		if (videoview != null) {
			videoview.pause();
			// The timer is cancelled with the pause so the bar stops moving.
			handler.removeCallbacks(seekrunnable);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoview != null && isPlay) {
			// Also runs right after onCreate, so playback starts on opening from the bar's
			// position (0 at first). A pause by the user or the end of the song holds on return.
			videoview.seekTo(seekVideo.getProgress());
			videoview.start();
			handler.postDelayed(seekrunnable, 500);
		}
	}

	/**
	 * The requested state, not the player's. Because it starts true, the onResume that follows
	 * onCreate begins playback.
	 */
	boolean isPlay = true;

	private void FindbyID() {

		videoview = findViewById(R.id.vvScreen);
		ivScreen = findViewById(R.id.ivScreen);

		btn_Share_ViewAudio = findViewById(R.id.btn_Share_ViewAudio);
		btn_Share_ViewAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Sharing pauses but leaves isPlay true, so returning from the chooser resumes
				// playback through onResume.
				if (videoview != null && videoview.isPlaying()) {
					videoview.pause();
					handler.removeCallbacks(seekrunnable);
				}
				Intent share = new Intent(Intent.ACTION_SEND);
				// if you are sharing a text, then the type will be
				// text/plain
				// if you are sharing an image, then the type will be
				// image/jpeg
				// if you are sharing video, then it will be video/*
				// if you are sharing audio, then it will be audio/*
				share.setType("audio/*");
				// passing text and some message from other apps will be displayed with the option of the choosen app

				share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link + getPackageName());

				// put path for the audio file to be shared
				share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + audioPath));
				startActivity(Intent.createChooser(share, "Share Audio"));
			}
		});

		btn_Back_ViewVideo = findViewById(R.id.btn_Back_ViewVideo);
		btn_Back_ViewVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		seekVideo = findViewById(R.id.sbVideo);
		seekVideo.setOnSeekBarChangeListener(this);

		btn_PlayVideo_ViewVideo = findViewById(R.id.btn_PlayVideo_ViewVideo);

		btn_PlayVideo_ViewVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The first press swaps the still image for the video view; completion swaps them
				// back and sets the flag again.
				if (isFirstPlay) {
					ivScreen.setVisibility(View.GONE);
					videoview.setVisibility(View.VISIBLE);
					isFirstPlay = false;
				}
				if (isPlay) {

					videoview.pause();
					handler.removeCallbacks(seekrunnable);
					btn_PlayVideo_ViewVideo.setBackgroundResource(R.drawable.video_play);
				} else {

					// Bar progress is in milliseconds, so this resumes from the bar's spot; after
					// completion the bar is at 0, so play restarts from the beginning.
					videoview.seekTo(seekVideo.getProgress());

					videoview.start();

					handler.postDelayed(seekrunnable, 500);
					btn_PlayVideo_ViewVideo.setBackgroundResource(R.drawable.video_pause);
				}
				isPlay = !isPlay;
			}
		});

		tvVideoName = findViewById(R.id.tvVideoTitle);
		File file1 = new File(audioPath);
		if (file1.exists()) {
			// Shows the full path when the file exists.
			tvVideoName.setText(file1.toString());
		} else {
			tvVideoName.setText("");
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.removeCallbacks(runnable);
		}
	};

	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "DefaultLocale" })
	@TargetApi(9)
	@Override
	public void onBackPressed() {

		// Reports RESULT_OK to the activity that started this screen.
		setResult(RESULT_OK);
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display awake while this screen is open; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_play__screenview);

		nativeAdContainer = findViewById(R.id.native_ad_container);

		Intent in = getIntent();

		audioPath = in.getStringExtra("audiopath");
		isFromlist = in.getBooleanExtra("fromList", false);

		if (!isFromlist)
			Toast.makeText(getApplicationContext(), "Your song has been created" + "\n" + "Check your application folder", Toast.LENGTH_SHORT).show();

		FindbyID();

		isFirstPlay = true;

		videoview.setVideoPath(audioPath);
		seekVideo.setProgress(0);

		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so the completion listener is not
				// called for it.
				Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				duration = videoview.getDuration();
				// For example, a 95000 ms track gives a bar of 0..95000, and dragging it to 30000
				// seeks to the 30-second mark.
				seekVideo.setMax(duration);

			}
		});

		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				btn_PlayVideo_ViewVideo.setBackgroundResource(R.drawable.video_play);
				seekVideo.setProgress(0);
				handler.removeCallbacks(seekrunnable);
				// Cleared so a later onResume does not restart the finished track.
				isPlay = false;

				ivScreen.setVisibility(View.VISIBLE);
				videoview.setVisibility(View.GONE);
				isFirstPlay = true;
			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (videoview != null) {
			// Frees the player's resources along with the screen.
			videoview.suspend();
			videoview.destroyDrawingCache();
		}
		super.onDestroy();
	}

	Runnable seekrunnable = new Runnable() {

		@Override
		public void run() {
			if (videoview.isPlaying()) {
				seekVideo.setProgress(videoview.getCurrentPosition());
				handler.postDelayed(seekrunnable, 500);
			} else {
				// Once the view reports that it is not playing, the bar is set to its maximum and
				// polling stops.
				seekVideo.setProgress(duration);
				handler.removeCallbacks(seekrunnable);
			}

		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks only when the drag ends, using the bar's millisecond value directly.
		videoview.seekTo(seekBar.getProgress());
	}
}
