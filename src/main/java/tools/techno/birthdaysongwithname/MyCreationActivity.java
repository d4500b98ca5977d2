/*
 * Lists the .mp3 recordings saved in the app's folder on external storage and lets the user play,
 * seek, share or delete each one from a RecyclerView. On create it requests ads, scans the folder
 * into the static AUDIO_PATHS list and binds AudioAdapter to it. All rows share the activity's
 * single MediaPlayer field. The adapter's lastPosition records which row is loaded into that
 * player, and each row's Handler reposts mUpdateTimeTask every 100 ms to refresh its labels and
 * seek bar. Back and onDestroy both call stopPlayer so the player is released with the screen.
 */
package tools.techno.birthdaysongwithname;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import tools.techno.birthdaysongwithname.adsplashexit.activity.BaseActivity;
import tools.techno.birthdaysongwithname.util.utils;

public class MyCreationActivity extends BaseActivity implements InterstitialAdListener
{
	/**
	 * Static, so it outlives the activity; bindView clears it before each scan so reopening the
	 * screen does not duplicate entries. The adapter reads it by row index.
	 */
	public static ArrayList<String> AUDIO_PATHS = new ArrayList<String>();
	private RecyclerView listview;
	AudioAdapter audioAdapter;
	/**
	 * Created in the adapter constructor, replaced by a fresh instance each time playback moves to
	 * another row, and set to null by stopPlayer.
	 */
	private MediaPlayer mediaPlayer;
	private LinearLayout nativeAdContainer;
	private LinearLayout adView;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
		showAdmobAdvanceMedium(findViewById(R.id.native_ad_container));
		// The interstitial is only requested here; onAdLoaded shows it as soon as it arrives.
		showFbFullAd();

		bindView();
	}

	private void bindView()
	{
		nativeAdContainer = findViewById(R.id.native_ad_container);

		ImageView iv_back = findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		AUDIO_PATHS.clear();
		listAllAudios(new File(Environment.getExternalStorageDirectory().getPath() + "/BirthdayWishesSongsByName/"));

		listview = findViewById(R.id.listview);
		listview.setLayoutManager(new LinearLayoutManager(this));
		// The adapter constructor creates the first MediaPlayer, so it must run before any row can
		// be clicked.
		audioAdapter = new AudioAdapter(this);
		listview.setAdapter(audioAdapter);
	}

	/**
	 * Adds each direct child of parentDir that is over 1024 bytes and has ".mp3" anywhere in its
	 * path, not only as the extension. listFiles returns null when the folder is missing or
	 * unreadable, which takes the "Empty Folder" branch and leaves the list empty.
	 */
	private void listAllAudios(File parentDir)
	{

		File files[] = parentDir.listFiles();

		if (files != null)
		{
			for (int i = files.length - 1; i >= 0; i--)
			{

				String fname = files[i].toString();
				File check = new File(fname);
				Log.d(check.length() + "", check.length() + "");
				if (check.length() <= 1024)
				{
					// files of 1 KB or less are skipped
					Log.e("Invalid Image", "Delete Image");
				}
				else
				{

					if (check.toString().contains(".mp3"))
					{
						AUDIO_PATHS.add(fname);
					}

				}

				System.out.println(fname);
			}
			// Sorts by the full path; since every entry shares one folder this orders by file
			// name, case-sensitively, so "Zed.mp3" comes before "amy.mp3". The reverse walk above
			// therefore has no effect on the final order.
			Collections.sort(AUDIO_PATHS);

		}
		else
		{
			System.out.println("Empty Folder");

		}
	}

	public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioListViewHolder>
	{
		/**
		 * Index of the row loaded into mediaPlayer, or -1 when none is; deletions keep it in step
		 * with the shifting indices.
		 */
		private int lastPosition = -1;
		Context context;
		/**
		 * Last row bound; stopPlayer uses it to cancel that row's timer.
		 */
		AudioListViewHolder holder;
		/**
		 * Written by the timer task and read back when the loaded row is rebound after scrolling.
		 */
		long totalDuration, currentDuration;

		public AudioAdapter(Context context)
		{
			this.context = context;
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		@Override
		public AudioListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return new AudioListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item, parent, false));
		}

		@Override
		public void onBindViewHolder(final AudioListViewHolder holder, final int position)
		{
			this.holder = holder;

			// Shows only the part after the last "/", e.g.
			// "/storage/x/BirthdayWishesSongsByName/Amy.mp3" becomes "Amy.mp3".
			holder.txt_audioname.setText(AUDIO_PATHS.get(position).substring(AUDIO_PATHS.get(position).lastIndexOf("/") + 1));

			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			// A file that cannot be read or has no duration metadata shows 0:00.
			String durationStr = utils.milliSecondsToTimer(0);
			try
			{
				mmr.setDataSource(context, Uri.parse(AUDIO_PATHS.get(position)));

				// A missing duration makes extractMetadata return null, and parseInt then throws
				// NumberFormatException, a RuntimeException, which the catch absorbs.
				durationStr = utils.milliSecondsToTimer(Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
			try
			{
				// Kept in its own try so the retriever is released even when reading failed.
				mmr.release();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			holder.txt_totalduration.setText(durationStr);

			Log.e("time", durationStr);

			// A fresh Handler on each bind, on the main thread's looper, drives this row's timer.
			holder.handler = new Handler();

			// delete song
			holder.imgDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					AlertDialog.Builder builder = new AlertDialog.Builder(MyCreationActivity.this);

					builder.setMessage("Are you sure you want delete this?");
					builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							// The list entry is removed whether or not the file existed or delete
							// succeeded.
							final File tobedeleted = new File(AUDIO_PATHS.get(position));
							if (tobedeleted.exists())
							{
								tobedeleted.delete();
							}

							AUDIO_PATHS.remove(position);
							// The loaded track stops with its row; a row above it moves it up one.
							if (lastPosition == position)
							{
								mediaPlayer.stop();
								lastPosition = -1;
							}
							else if (lastPosition > position)
							{
								lastPosition--;
							}
							// A full refresh rebinds every row so each listener captures its new
							// index. Example: deleting row 1 while row 3 plays sets lastPosition
							// to 2, and the playing row keeps its state.
							audioAdapter.notifyDataSetChanged();
							if (AUDIO_PATHS.size() == 0)
							{
								Toast.makeText(MyCreationActivity.this, "No Audio Found..", Toast.LENGTH_SHORT).show();
							}

						}
					});

					builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
					builder.show();
				}
			});

			holder.iv_share.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent share = new Intent(Intent.ACTION_SEND);
					// if you are sharing a text, then the type will be text/plain
					// if you are sharing an image, then the type will be image/jpeg
					// if you are sharing video, then it will be video/*
					// if you are sharing audio, then it will be audio/*
					share.setType("audio/*");
					// passing text and some message from other apps will be displayed with the option of the choosen app

					share.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link + getPackageName());

					// put path for the audio file to be shared
					share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + AUDIO_PATHS.get(position)));
					startActivity(Intent.createChooser(share, "Share Audio"));

				}
			});

			holder.iv_playpause.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Four cases. Playing, other row: stop and release the old player, create one
					// for this row and start it once prepared. Playing, same row: pause. Idle,
					// other row: the same switch. Idle, same row: resume from where it paused.
					if (mediaPlayer.isPlaying())
					{
						holder.handler.removeCallbacks(holder.mUpdateTimeTask);
						if (lastPosition != position)
						{
							mediaPlayer.stop();
							mediaPlayer.release();
							// The rebind runs on the next layout, after lastPosition has moved to
							// this row below, so the old row takes the else branch at the end of
							// onBindViewHolder and shows the play icon and 0:00.
							notifyItemChanged(lastPosition);
							lastPosition = position;
							mediaPlayer = new MediaPlayer();
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							try
							{
								mediaPlayer.setDataSource(AUDIO_PATHS.get(position));
								// Preparation is asynchronous; start and the first timer post wait
								// for onPrepared, so the timer only runs against a playing track.
								mediaPlayer.prepareAsync();
								mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
								{
									@Override
									public void onPrepared(MediaPlayer mp)
									{
										mediaPlayer.start();
										holder.handler.postDelayed(holder.mUpdateTimeTask, 100);
									}
								});
							}
							catch (IOException e1)
							{
								e1.printStackTrace();
							}

							holder.iv_playpause.setImageResource(R.drawable.video_pause);

						}
						else
						{
							holder.iv_playpause.setImageResource(R.drawable.video_play);
							mediaPlayer.pause();
						}
					}
					else
					{
						holder.iv_playpause.setImageResource(R.drawable.video_pause);
						if (lastPosition != position)
						{
							mediaPlayer.stop();
							mediaPlayer.release();
							// Guards the first play, when lastPosition is still -1 and there is no
							// previous row to refresh.
							if (lastPosition > -1)
								notifyItemChanged(lastPosition);
							lastPosition = position;
							mediaPlayer = new MediaPlayer();
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							try
							{
								mediaPlayer.setDataSource(AUDIO_PATHS.get(position));
								mediaPlayer.prepareAsync();
								mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
								{
									@Override
									public void onPrepared(MediaPlayer mp)
									{
										mediaPlayer.start();
										holder.handler.postDelayed(holder.mUpdateTimeTask, 100);
									}
								});
							}
							catch (IOException e1)
							{
								e1.printStackTrace();
							}
						}
						else
						{
							// Resumes the paused track at its current position, without preparing
							// again.
							mediaPlayer.start();
							holder.handler.postDelayed(holder.mUpdateTimeTask, 100);
						}
					}
				}
			});

			holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					// The timer is halted so it cannot overwrite the bar while the seek is
					// applied. Progress is converted to milliseconds against the player's total
					// duration. Only the loaded row seeks; on another row the timer task puts the
					// bar back to 0.
					holder.handler.removeCallbacks(holder.mUpdateTimeTask);
					if (lastPosition == position)
					{
						int totalDuration = mediaPlayer.getDuration();
						int currentDuration = utils.progressToTimer(seekBar.getProgress(), totalDuration);

						// forward or backward to certain seconds
						mediaPlayer.seekTo(currentDuration);
					}

					// update timer progress again
					holder.handler.postDelayed(holder.mUpdateTimeTask, 100);
				}
			});

			// When the loaded row scrolls back into view, this restores its play or pause icon and
			// the last times recorded by the timer task.
			if (lastPosition == position)
			{
				holder.iv_playpause.setImageResource(mediaPlayer.isPlaying() ? R.drawable.video_pause : R.drawable.video_play);
				holder.txt_totalduration.setText(utils.milliSecondsToTimer(totalDuration));
				holder.txt_duration.setText(utils.milliSecondsToTimer(currentDuration));
			}
			else
			{
				holder.txt_duration.setText(utils.milliSecondsToTimer(0));
				holder.iv_playpause.setImageResource(R.drawable.video_play);
			}
		}

		@Override
		public int getItemCount()
		{
			return AUDIO_PATHS.size();
		}

		class AudioListViewHolder extends RecyclerView.ViewHolder
		{
			TextView txt_audioname, txt_duration, txt_totalduration;
			ImageView imgDelete, iv_share, iv_playpause;
			SeekBar seekBar;
			Handler handler;

			public AudioListViewHolder(View view)
			{
				super(view);
				txt_audioname = view.findViewById(R.id.txt_audioname);
				txt_duration = view.findViewById(R.id.txt_duration);
				txt_totalduration = view.findViewById(R.id.txt_totalduration);
				imgDelete = view.findViewById(R.id.imgDelete);
				iv_share = view.findViewById(R.id.iv_share);
				iv_playpause = view.findViewById(R.id.iv_playpause);

				seekBar = view.findViewById(R.id.seekBar);
			}

			Runnable mUpdateTimeTask = new Runnable()
			{
				@Override
				public void run()
				{
					// stopPlayer sets mediaPlayer to null, so a run still pending after that does
					// nothing.
					if (mediaPlayer != null)
					{
						totalDuration = mediaPlayer.getDuration();
						currentDuration = mediaPlayer.getCurrentPosition();
						// Compares the row's current adapter index with lastPosition. When they no
						// longer match, the task stops itself and resets the labels and bar to 0;
						// that is how a row that lost the player is cleared.
						if (lastPosition == getAdapterPosition())
						{
							// Updating time labels
							txt_totalduration.setText(utils.milliSecondsToTimer(totalDuration));
							txt_duration.setText(utils.milliSecondsToTimer(currentDuration));

							// Updating progress bar
							int progress = utils.getProgressPercentage(currentDuration, totalDuration);

							seekBar.setProgress(progress);
							handler.postDelayed(this, 100);
						}
						else
						{
							handler.removeCallbacks(mUpdateTimeTask);
							txt_totalduration.setText(utils.milliSecondsToTimer(0));
							txt_duration.setText(utils.milliSecondsToTimer(0));
							seekBar.setProgress(0);
						}
					}
				}
			};
		}

		/**
		 * Releases the player and drops the reference. Only the last-bound holder's timer is
		 * cancelled here; any other timer finds the player null and ends on its next run.
		 */
		public void stopPlayer()
		{
			if (mediaPlayer != null)
			{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (holder != null)
			{
				if (holder.handler != null)
				{
					holder.handler.removeCallbacks(holder.mUpdateTimeTask);
				}
			}
		}

		public void removehandler()
		{

		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if (audioAdapter != null)
		{
			// Releases the player as the screen is left; onDestroy calls it again, and the null
			// check there makes the second call a no-op.
			audioAdapter.stopPlayer();
		}
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// Also covers a destroy without back, e.g. a rotation, so the player never outlives the
		// screen.
		if (audioAdapter != null)
		{
			audioAdapter.stopPlayer();
		}
		super.onDestroy();
	}

	private void showFbFullAd()
	{
		interstitialAd = new InterstitialAd(this, getString(R.string.fb_inter));
		interstitialAd.setAdListener(this);
		interstitialAd.loadAd();
	}

	@Override
	public void onAdLoaded(Ad ad)
	{
		// Shows the interstitial the moment it finishes loading, over whatever the user is doing.
		if (interstitialAd != null && interstitialAd.isAdLoaded())
			interstitialAd.show();
	}

	/**
	 * A failed ad load is ignored, and the list works without it.
	 */
	@Override
	public void onError(Ad ad, AdError adError)
	{

	}

	@Override
	public void onAdClicked(Ad ad)
	{

	}

	@Override
	public void onLoggingImpression(Ad ad)
	{

	}

	@Override
	public void onInterstitialDismissed(Ad ad)
	{

	}

	@Override
	public void onInterstitialDisplayed(Ad ad)
	{

	}
}
