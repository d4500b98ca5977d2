/*
 * Robolectric tests drive Play_Screenview through its "audiopath" and "fromList" intent extras.
 * Its VideoView runs under ShadowVideoView, and the tests fire the prepared, completion and error
 * listeners by hand, then check the play button's background, the seek bar, the title, toasts and
 * the result code. Song files are empty temp files, because only the path and whether the file
 * exists matter to what these tests check.
 */
package tools.techno.birthdaysongwithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Play_ScreenviewTest
{
	private ActivityController<Play_Screenview> controller;
	private Play_Screenview activity;

	private void open(String path, boolean fromList)
	{
		// fromList set to false is the case that shows the "song has been created" toast; set to
		// true, no toast appears.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Play_Screenview.class)
				.putExtra("audiopath", path).putExtra("fromList", fromList);
		controller = Robolectric.buildActivity(Play_Screenview.class, intent).setup();
		activity = controller.get();
	}

	private String song() throws IOException
	{
		// The file is real but empty: only the path and its existence are read here.
		File file = File.createTempFile("song", ".mp3");
		return file.getPath();
	}

	private ShadowVideoView video()
	{
		return shadowOf((VideoView) activity.findViewById(R.id.vvScreen));
	}

	private int background(int id)
	{
		// Reads the resource id that the view's background drawable was made from, which tells the
		// play image apart from the pause image.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void opensAndPlaysWithToastTitleButtonSeekBarAndReset() throws IOException
	{
		String path = song();
		open(path, false);
		Button play = activity.findViewById(R.id.btn_PlayVideo_ViewVideo);
		SeekBar seekBar = activity.findViewById(R.id.sbVideo);
		View still = activity.findViewById(R.id.ivScreen);
		VideoView videoView = activity.findViewById(R.id.vvScreen);

		// The screen is expected to start the video at once with the pause image showing, before
		// any prepared callback.
		assertEquals("Your song has been created\nCheck your application folder", ShadowToast.getTextOfLatestToast());
		assertEquals(path, ((TextView) activity.findViewById(R.id.tvVideoTitle)).getText().toString());
		assertEquals(path, video().getVideoPath());
		assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
		assertEquals(R.drawable.video_pause, background(R.id.btn_PlayVideo_ViewVideo));

		// Once prepared, the bar's maximum is the duration in milliseconds (90000), not a percent,
		// so the progress values below are positions.
		video().setDuration(90000);
		video().getOnPreparedListener().onPrepared(null);
		assertEquals(90000, seekBar.getMax());

		// The first click pauses playback and also swaps the still image for the video view.
		play.performClick();
		assertEquals(View.GONE, still.getVisibility());
		assertEquals(View.VISIBLE, videoView.getVisibility());
		assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
		assertEquals(R.drawable.video_play, background(R.id.btn_PlayVideo_ViewVideo));
		// A pause and resume of the activity must not restart a video the user has paused.
		controller.pause().resume();
		assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());

		play.performClick();
		assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
		assertEquals(R.drawable.video_pause, background(R.id.btn_PlayVideo_ViewVideo));

		// Releasing the bar seeks the video to that position in milliseconds.
		seekBar.setProgress(30000);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals(30000, videoView.getCurrentPosition());
		// A seek made elsewhere shows on the bar within 500 ms, so some periodic update copies the
		// position to the bar.
		videoView.seekTo(40000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(40000, seekBar.getProgress());

		// On completion the bar goes back to 0, the button shows the play image, and the still
		// image returns in place of the video.
		video().getOnCompletionListener().onCompletion(null);
		assertEquals(R.drawable.video_play, background(R.id.btn_PlayVideo_ViewVideo));
		assertEquals(0, seekBar.getProgress());
		assertEquals(View.VISIBLE, still.getVisibility());
		assertEquals(View.GONE, videoView.getVisibility());

		// The error listener's toast text is matched exactly, spelling included.
		video().getOnErrorListener().onError(null, 1, 0);
		assertEquals("Video Player Not Supproting", ShadowToast.getTextOfLatestToast());

		// Pausing the activity pauses the video as well.
		controller.pause();
		assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
	}

	@Test
	public void fromListShowsNoToastAndAMissingFileNoTitle()
	{
		open("/missing/song.mp3", true);

		assertNull(ShadowToast.getTextOfLatestToast());
		// For a path with no file behind it, the title stays empty instead of showing the path.
		assertEquals("", ((TextView) activity.findViewById(R.id.tvVideoTitle)).getText().toString());
	}

	@Test
	public void shareOpensAChooserWithTheSongAsStream() throws IOException
	{
		String path = song();
		open(path, true);

		activity.findViewById(R.id.btn_Share_ViewAudio).performClick();

		// Sharing pauses the video before the chooser opens.
		assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
		MyCreationActivityTest.assertSharedChooser(activity, path);
	}

	@Test
	public void backSetsResultOkAndCloses() throws IOException
	{
		open(song(), true);

		activity.findViewById(R.id.btn_Back_ViewVideo).performClick();

		// The back button finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
