package tools.techno.birthdaysongwithname.adsplashexit.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import tools.techno.birthdaysongwithname.R;

/**
 * The activity base of the app's screens, with the shared ad calls.
 */
public class BaseActivity extends AppCompatActivity
{
	/**
	 * Puts a medium ad view for the admob_native_medium unit into container and asks it to load.
	 */
	public void showAdmobAdvanceMedium(LinearLayout container)
	{
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adView.setAdUnitId(getString(R.string.admob_native_medium));
		container.removeAllViews();
		container.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
}
