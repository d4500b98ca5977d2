/*
 * Robolectric tests drive MyCreationActivity over a real folder of song files on the emulated
 * external storage. The helpers write the files and register each song's duration with the media
 * shadows, build the activity, then reach rows of its RecyclerView to click views and read texts
 * and icons. Each helper that touches the UI idles the main looper first or after, so posted
 * adapter and player work has run before anything is asserted. The @Before hook records every
 * created ShadowMediaPlayer, which lets a test follow the player that each click creates or
 * releases.
 */
package tools.techno.birthdaysongwithname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest
{
	/**
	 * Songs are written here, and the activity is expected to list this folder;
	 * missingFolderGivesAnEmptyList relies on the test creating nothing in it.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "BirthdayWishesSongsByName");
	/**
	 * Holds the most recently created player's shadow, so it moves on to the new player when the
	 * screen switches songs.
	 */
	private ShadowMediaPlayer latestPlayer;
	private ActivityController<MyCreationActivity> controller;
	private MyCreationActivity activity;

	@Before
	public void recordPlayers()
	{
		// Set before each test, so it also catches players that open() creates when the screen
		// starts.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> latestPlayer = shadow);
	}

	/**
	 * Writes a file of the given number of zero bytes, which lets tests control file size apart
	 * from any media content.
	 */
	private String file(String name, int bytes) throws IOException
	{
		folder.mkdirs();
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file))
		{
			out.write(new byte[bytes]);
		}
		return file.getPath();
	}

	/** Writes a song of the given size; the media shadows stand in for its decoder with its duration. */
	private String song(String name, int bytes, int durationMs) throws IOException
	{
		String path = file(name, bytes);
		// The duration is registered twice: once for MediaMetadataRetriever, keyed by the app
		// context and a Uri of the path, and once for MediaPlayer, keyed by the path string.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return path;
	}

	private void open()
	{
		controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
		activity = controller.get();
		// Runs work that was posted during setup, such as filling the list, before the test reads
		// it.
		idle(0);
	}

	private void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private View row(int position)
	{
		// Idling first lets the RecyclerView lay out pending changes; a holder for a position that
		// has not been laid out would be null and throw here.
		idle(0);
		RecyclerView list = activity.findViewById(R.id.listview);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private String text(int position, int id)
	{
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	private int icon(int position)
	{
		return shadowOf(((ImageView) row(position).findViewById(R.id.iv_playpause)).getDrawable()).getCreatedFromResId();
	}

	private void click(int position, int id)
	{
		row(position).findViewById(id).performClick();
		idle(0);
	}

	private void answer(int button)
	{
		// Clicks a button on the dialog shown most recently, then idles so the chosen action and
		// its list refresh complete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	private int itemCount()
	{
		return ((RecyclerView) activity.findViewById(R.id.listview)).getAdapter().getItemCount();
	}

	@Test
	public void listsLargeMp3FilesSortedWithDurationAndNothingPlayed() throws IOException
	{
		// b is written before a, but a is expected first, so the order comes from sorting rather
		// than from creation order.
		String b = song("b.mp3", 2048, 90000);
		String a = song("a.mp3", 2048, 3723000);
		// The 1024-byte song and the .txt file are both left out, while each 2048-byte .mp3 is
		// kept.
		song("small.mp3", 1024, 1000);
		song("notes.txt", 2048, 1000);
		// c.mp3 has no registered duration, so it still lists but shows a total of 0:00.
		String c = file("c.mp3", 2048);
		open();

		assertEquals(List.of(a, b, c), MyCreationActivity.AUDIO_PATHS);
		assertEquals(3, itemCount());
		assertEquals("a.mp3", text(0, R.id.txt_audioname));
		// 3723000 ms is 1 h plus 123000 ms, which gives 2 min and 3 s, so the total reads 1:02:03;
		// 90000 ms is under an hour and reads 1:30.
		assertEquals("1:02:03", text(0, R.id.txt_totalduration));
		assertEquals("0:00", text(0, R.id.txt_duration));
		assertEquals("b.mp3", text(1, R.id.txt_audioname));
		assertEquals("1:30", text(1, R.id.txt_totalduration));
		assertEquals(R.drawable.video_play, icon(1));
		assertEquals("c.mp3", text(2, R.id.txt_audioname));
		assertEquals("0:00", text(2, R.id.txt_totalduration));
	}

	@Test
	public void missingFolderGivesAnEmptyList()
	{
		open();

		assertEquals(0, itemCount());
	}

	@Test
	public void playPauseResumeAndSwitchToAnotherRow() throws IOException
	{
		String a = song("a.mp3", 2048, 90000);
		String b = song("b.mp3", 2048, 60000);
		open();

		// A first click on a row makes a player for that row's path and starts it.
		click(0, R.id.iv_playpause);
		ShadowMediaPlayer first = latestPlayer;
		assertEquals(DataSource.toDataSource(a), first.getDataSource());
		assertTrue(first.isReallyPlaying());
		assertEquals(R.drawable.video_pause, icon(0));
		idle(9500);
		assertEquals("0:09", text(0, R.id.txt_duration));
		assertEquals("1:30", text(0, R.id.txt_totalduration));
		// After 9500 ms of a 90000 ms song, the text drops the partial second (0:09) and the bar
		// shows the truncated percent: 950000 / 90000 is about 10.5, so 10.
		assertEquals(10, ((SeekBar) row(0).findViewById(R.id.seekBar)).getProgress());

		click(0, R.id.iv_playpause);
		assertFalse(first.isReallyPlaying());
		assertEquals(R.drawable.video_play, icon(0));

		// A third click resumes the same player instead of making a new one.
		click(0, R.id.iv_playpause);
		assertTrue(first.isReallyPlaying());

		// Switching rows releases the first player (END) and resets row 0 to the play icon, 0:00
		// and progress 0; the new row then counts 0:01 after 1000 ms.
		click(1, R.id.iv_playpause);
		idle(1000);
		ShadowMediaPlayer second = latestPlayer;
		assertEquals(ShadowMediaPlayer.State.END, first.getState());
		assertEquals(DataSource.toDataSource(b), second.getDataSource());
		assertTrue(second.isReallyPlaying());
		assertEquals(R.drawable.video_play, icon(0));
		assertEquals("0:00", text(0, R.id.txt_duration));
		assertEquals(0, ((SeekBar) row(0).findViewById(R.id.seekBar)).getProgress());
		assertEquals(R.drawable.video_pause, icon(1));
		assertEquals("0:01", text(1, R.id.txt_duration));
	}

	@Test
	public void releasingTheSeekBarMovesThePlayerToThatShare() throws IOException
	{
		song("a.mp3", 2048, 90000);
		song("b.mp3", 2048, 60000);
		open();
		click(0, R.id.iv_playpause);

		// Releasing the bar on a row that is not playing leaves the player at 0 s and snaps that
		// bar back to 0.
		release(1, 50);
		assertEquals(0, latestPlayer.getCurrentPositionRaw() / 1000);
		assertEquals(0, ((SeekBar) row(1).findViewById(R.id.seekBar)).getProgress());

		// On the playing row, 50 percent of 90000 ms is 45000 ms, so the player seeks to 45 s and
		// the row reads 0:45.
		release(0, 50);
		assertEquals(45, latestPlayer.getCurrentPositionRaw() / 1000);
		assertEquals("0:45", text(0, R.id.txt_duration));
	}

	private void release(int position, int progress)
	{
		SeekBar seekBar = row(position).findViewById(R.id.seekBar);
		seekBar.setProgress(progress);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		idle(100);
	}

	@Test
	public void deleteAsksThenNoKeepsAndYesRemovesTheSong() throws IOException
	{
		String a = song("a.mp3", 2048, 90000);
		String b = song("b.mp3", 2048, 60000);
		open();

		click(0, R.id.imgDelete);
		assertEquals("Are you sure you want delete this?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The negative button keeps both the file and the row.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(a).exists());
		assertEquals(2, itemCount());

		click(0, R.id.imgDelete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(a).exists());
		assertEquals(List.of(b), MyCreationActivity.AUDIO_PATHS);
		assertEquals("b.mp3", text(0, R.id.txt_audioname));
		// No toast appears while songs remain; the "No Audio Found.." toast comes only once the
		// last song is deleted.
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		click(0, R.id.imgDelete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(b).exists());
		assertEquals(0, itemCount());
		assertEquals("No Audio Found..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletingARowKeepsThePlayingRowInStep() throws IOException
	{
		song("a.mp3", 2048, 90000);
		song("b.mp3", 2048, 60000);
		String c = song("c.mp3", 2048, 30000);
		open();
		click(2, R.id.iv_playpause);
		ShadowMediaPlayer playing = latestPlayer;

		// Deleting row 0 shifts the playing song c from position 2 to 1, and it must keep its
		// pause icon and its player there.
		click(0, R.id.imgDelete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(R.drawable.video_pause, icon(1));
		click(1, R.id.iv_playpause);
		assertEquals(ShadowMediaPlayer.State.PAUSED, playing.getState());
		assertEquals(R.drawable.video_play, icon(1));

		// Deleting the row that is playing stops its player (STOPPED rather than END), and the
		// remaining row shows the play icon.
		click(1, R.id.imgDelete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(c).exists());
		assertEquals(ShadowMediaPlayer.State.STOPPED, playing.getState());
		assertEquals(R.drawable.video_play, icon(0));
	}

	@Test
	public void shareOpensAChooserWithTheSongAsStream() throws IOException
	{
		String a = song("a.mp3", 2048, 90000);
		open();

		click(0, R.id.iv_share);

		assertSharedChooser(activity, a);
	}

	/** The activity started a "Share Audio" chooser for an ACTION_SEND of the app's text and the song. */
	static void assertSharedChooser(Activity activity, String path)
	{
		// Static so that Play_ScreenviewTest can check its own share button against the same
		// expected intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Audio", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The expected text is the app name, " Created By : ", the store link, and then the
		// running package name appended to it.
		assertEquals(Glob.app_name + " Created By : " + Glob.app_link + activity.getPackageName(),
				share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///" + path), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backStopsThePlayerAndClosesTheScreen() throws IOException
	{
		song("a.mp3", 2048, 90000);
		open();
		click(0, R.id.iv_playpause);
		// Destroying the screen must release a playing player; then a fresh screen is opened to
		// check the back button on its own.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, latestPlayer.getState());

		open();
		click(0, R.id.iv_playpause);

		activity.findViewById(R.id.iv_back).performClick();

		assertEquals(ShadowMediaPlayer.State.END, latestPlayer.getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void opensWithTheNativeAdAndWorksOnAfterTheInterstitialFails() throws IOException
	{
		song("a.mp3", 2048, 90000);
		open();

		// The medium ad view that BaseActivity.showAdmobAdvanceMedium builds is expected as the
		// container's only child, and the list must still work while the screen stays open.
		LinearLayout container = activity.findViewById(R.id.native_ad_container);
		assertEquals(1, container.getChildCount());
		assertEquals(activity.getString(R.string.admob_native_medium), ((AdView) container.getChildAt(0)).getAdUnitId());
		assertFalse(activity.isFinishing());
		assertEquals("a.mp3", text(0, R.id.txt_audioname));
	}
}
