/*
 * Computes body-composition figures from the form and keeps a rotating ad banner refreshed. A
 * click on the button validates the fields, then runs im_c, im_g and poids_ideal in that order,
 * because im_g reads the imc set by im_c and poids_ideal reads the age set by im_g; each result is
 * appended to resultat_text. Ads are requested on a background looper thread: a REFRESH_AD message
 * loads a MobFox ad, a MobFox failure falls back to the Mobclix banner, and each load outcome
 * schedules the next request after REFRESH_INTERVAL. onPause drops pending requests, onResume
 * sends one at once, and onDestroy stops the thread.
 */
package com.elmeren.bilan_corporel;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.mobfox.sdk.BannerListener;
import com.mobfox.sdk.MobFoxView;
import com.mobfox.sdk.Mode;
import com.mobfox.sdk.RequestException;

public class Bilan_corporel extends Activity implements BannerListener, MobclixAdViewListener{

	/**
	 * Delay between ad requests in milliseconds, 180000 ms being three minutes; the load callbacks
	 * schedule the next REFRESH_AD with it.
	 */
	private static final long REFRESH_INTERVAL = 180000;
	private static final int REFRESH_AD = 101; // arbitrary, just a unique constant
	private Handler refreshHandler;
	private static final String TAG = "bilan";
	private ViewFlipper viewFlipper;
	private static final String MOBFOX_PUBLISHER_ID = "YOUR_MOBFOX_PUBLISHER_ID";
	private LinearLayout layout;
	/**
	 * Kept so onDestroy can quit the refresh thread's loop; it is also the sign that the loop has
	 * not been quit yet.
	 */
	private Looper refreshLooper;
    private MobFoxView mobfoxView;
    EditText taille_text,poids_text, age_text;
    TextView resultat_text;
    RadioButton femme, homme, mince, normale, large;
    Button Calculer;
    /**
     * Holds centimetres in poids_ideal but metres after im_c divides it by 100, so each method
     * re-parses the field before using it.
     */
    float taille;
    int poids;
    int age;
    /**
     * 0 for woman, 1 for man; im_g subtracts 10.8 per unit, so only men get that deduction.
     */
    int sex;
    double p_ideal;
    float imc;
    double img;
    String imc_text;
    String img_text;
    AlertDialog.Builder alertbox;
    MobclixMMABannerXLAdView mobclix_view_banner;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Background thread with its own Looper, so that ad refreshes are queued and run off the
        // UI thread. onCreate waits below until this thread has made refreshHandler; onDestroy sets
        // it back to null, which is why every use of it is null-checked.
        Thread refreshThread = new Thread() {

        	public void run() {
        		Log.v(TAG, "Refresh Thread started");

        		Looper.prepare();

        		refreshLooper = Looper.myLooper();
        		refreshHandler = new Handler(refreshLooper) {
        			public void handleMessage(Message msg) {
        				switch (msg.what) {
        				case REFRESH_AD:
        					Log.v(TAG, "Refresh Ad message received. Requesting ad from MobFox");

        					// Runs on the refresh thread. mobfoxView is assigned in onCreate only
        					// after the wait below, and the first REFRESH_AD comes from onResume,
        					// so it is set by the time a message arrives.
        					mobfoxView.loadNextAd();

        					break;
        				}
        			}
        		};
        		// Inside run, this is the thread object itself, the same monitor onCreate waits
        		// on; refreshHandler is assigned before the notify, so the waiting loop sees it
        		// set.
        		synchronized (this) {
        			notifyAll();
        		}

        		// Blocks, processing messages, until onDestroy quits refreshLooper; only then does
        		// the next line log.
        		Looper.loop();

        		Log.i(TAG, "Refresh Thread stopped");
        	}
        };

        // start thread
        refreshThread.start();
        // Waits for refreshHandler, so that the first onResume can queue the first ad request.
        synchronized (refreshThread) {
        	// Checking the field rather than waiting once lets onCreate proceed even if the notify
        	// came before this point, and an interrupt just resumes the wait.
        	while (refreshHandler == null) {
        		try {
        			refreshThread.wait();
        		} catch (InterruptedException e) {
        		}
        	}
        }
        
		layout = (LinearLayout) findViewById(R.id.main_layout);

		/*
		 * 1. Instantiate the MobFoxView with the Publisher ID
		*/

		boolean includeLocation = true;
		boolean useAnimation = true; // default ad entry animation

		mobfoxView = new MobFoxView(this, MOBFOX_PUBLISHER_ID, Mode.LIVE, includeLocation, useAnimation);

		/*
		 * 2. Register the BannerListener
		*/

		mobfoxView.setBannerListener(this);
		
        mobclix_view_banner = new MobclixMMABannerXLAdView(this);
        mobclix_view_banner.addMobclixAdViewListener(this);
        
        
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper_pub);
		// Child 0 is the MobFox view and child 1 the Mobclix banner; the load callbacks switch
		// between them by these indices.
		viewFlipper.addView(mobfoxView);
		viewFlipper.addView(mobclix_view_banner);

		if (useAnimation) {

			// Slides each new ad up from one view-height below its place and moves the old one up
			// by one height, over 1000 ms each.
			Animation slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f , Animation.RELATIVE_TO_SELF, 0.0f , Animation.RELATIVE_TO_SELF, 1.0f , Animation.RELATIVE_TO_SELF, 0.0f );
			slideInAnimation.setDuration(1000);

			Animation slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f , Animation.RELATIVE_TO_SELF, 0.0f , Animation.RELATIVE_TO_SELF, 0.0f , Animation.RELATIVE_TO_SELF, -1.0f);
			slideOutAnimation.setDuration(1000);

			viewFlipper.setInAnimation(slideInAnimation);
			viewFlipper.setOutAnimation(slideOutAnimation);
			viewFlipper.setAnimateFirstView(true);
		}

		viewFlipper.setDisplayedChild(0);
		// Hidden until a load callback succeeds and makes it visible.
		viewFlipper.setVisibility(View.GONE);
		
		/*Initialisation alertbox*/
		alertbox = new AlertDialog.Builder(Bilan_corporel.this);
		
		/*Association des variables avec l'interface*/
		taille_text =(EditText)findViewById(R.id.edit_taille);
		poids_text =(EditText)findViewById(R.id.edit_poids);
		age_text =(EditText)findViewById(R.id.edit_age);
		femme = (RadioButton) findViewById(R.id.radio_femme);
		homme = (RadioButton) findViewById(R.id.radio_homme);
		mince = (RadioButton) findViewById(R.id.radio_mince);
		normale = (RadioButton) findViewById(R.id.radio_normale);
		large = (RadioButton) findViewById(R.id.radio_large);
		resultat_text = (TextView) findViewById(R.id.text_resultat);
		Calculer = (Button) findViewById(R.id.bouton_calculer);
		
		/*association écouteur au bouton*/
		Calculer.setOnClickListener(fait_un_calcul); 
		
		/*Initialisation text Résultat*/
		resultat_text.setText("Résultats:\n");
		
		
    }
    
	public void onResume()
	{
		super.onResume();

		if (refreshHandler != null) {
			// Clearing first keeps at most one refresh queued, then requests an ad at once; right
			// after onCreate this is the first ad request.
			refreshHandler.removeMessages(REFRESH_AD);
			refreshHandler.sendEmptyMessage(REFRESH_AD);
		}
	}
    
    /*Méthede actionné lors de l'appui du but calculer*/
    View.OnClickListener fait_un_calcul = new View.OnClickListener() {
    	
    	/*Mehode de l'interface appelé lors d'un click*/
    	@Override
		public void onClick(View v) {
			// Calculations run only when all three fields have text and one build and one sex are
			// checked.
			if(((taille_text.getText().toString().length())==0)||((poids_text.getText().toString().length())==0)||((age_text.getText().toString().length())==0)||(((mince.isChecked())==false)&&((normale.isChecked())==false)&&((large.isChecked())==false))||(((femme.isChecked())==false)&&((homme.isChecked())==false)))
			{
				// show() on the reused builder creates and displays a new dialog with this message
				// each time.
				alertbox.setMessage("Vous devrez remplir toutes les cases et cocher le sex et la corpulence avant de vouloir calculer.").show();
			}
			else
			{
				/*Appel aux méthodes*/
				im_c();
				// Resetting the header first drops the results of an earlier click.
				resultat_text.setText("Résultats:\n");
				resultat_text.append("Votre indice de masse corporelle: "+imc);
				resultat_text.append("\nCe qui correspond à: "+imc_text);
				// Must follow im_c, because the fat index formula uses the rounded imc.
				im_g();
				resultat_text.append("\n\nVotre indice de masse grasse: "+img);
				resultat_text.append("\nCe qui correspond à: "+img_text);
				// Must follow im_g, which parses the age that poids_ideal uses.
				poids_ideal();
				resultat_text.append("\n\nVotre poids idéal: "+p_ideal+" Kg");
			}
		}

    };
    
    /*Methodes pour Calculer le poids idéal*/
    void poids_ideal()
    {
    	// parseInt takes only whole numbers, so text such as 1.75 throws NumberFormatException;
    	// the height here is in centimetres.
    	taille = Integer.parseInt(taille_text.getText().toString());
    	if(mince.isChecked())
    	{
    		// age/10 is integer division, so age 35 adds 3. For 175 cm and age 30:
    		// (175-100+3)*0.81 = 63.18.
    		p_ideal = (taille-100+age/10)*0.81;
    	}
    	if(normale.isChecked())
    	{
    		// The same example gives 78*0.9 = 70.2.
    		p_ideal = (taille-100+age/10)*0.9;
    	}
    	if(large.isChecked())
    	{
    		// The large build is the normal factor raised by 10%, 0.99, so 78 gives 77.22.
    		p_ideal = (taille-100+age/10)*(0.9*1.1);
    	}
    	// Rounds to one decimal: 63.18 becomes 631.8, rounds to 632, then 63.2.
    	p_ideal*=10;
    	p_ideal = Math.round(p_ideal);
    	p_ideal /=10;
    }
    
    /*Methode pour calculer l'indice de masse corporelle*/
    void im_c()
    {
    	taille = Integer.parseInt(taille_text.getText().toString());
		// Converts centimetres to metres, e.g. 175 becomes 1.75.
		taille /= 100 ;
		poids = Integer.parseInt(poids_text.getText().toString());
		// A height of 0 yields Infinity rather than an exception, or NaN when weight is also 0;
		// with NaN no band below matches and imc_text keeps its earlier value.
		imc = (poids)/(taille*taille);
		// Rounds to two decimals: 70/(1.75*1.75) = 22.857 becomes 2285.7, rounds to 2286, then
		// 22.86.
		imc*=100;
		imc = Math.round(imc);
		imc /=100;
		// The bands include their lower bound and do not overlap, so exactly one label is set for
		// any non-NaN value; 22.86 falls in 18.5 to under 25.
		if ( imc < 16.5 )
		{
			imc_text= "dénutrition";
		}
		if ( ( imc >= 16.5) && (imc < 18.5))
		{
			imc_text= "maigreur";
		}
		if ((imc >= 18.5) && (imc < 25))
		{
			imc_text="corpulence normale";
		}
		if ((imc >= 25) && (imc < 30))
		{
			imc_text ="surpoids";
		}
		if ((imc >= 30) && (imc < 35))
		{
			imc_text ="obésité modérée";
		}
		if ((imc >= 35) && (imc < 40))
		{
			imc_text ="obésité sévère";
		}
		if (imc >= 40)
		{
			imc_text ="obésité morbide ou massive";
		}
    	
    }
    
     /*Methode pour calculer l'indice de masse graisseuse*/
    void im_g()
    {
    	age = Integer.parseInt(age_text.getText().toString());
    	// If neither were checked, sex would keep its earlier value, but onClick requires one.
    	if(femme.isChecked())
    	{
    		sex = 0;    		
    	}
    	if(homme.isChecked())
    	{
    		sex = 1;    		
    	}   	
    	// With imc 22.86 and age 30: 27.432 + 6.9 - 5.4 = 28.932 for a woman; a man also loses
    	// 10.8, giving 18.132, rounded to 18.13 below.
    	img= (1.2*imc)+(0.23*age)-(10.8*sex)-5.4;
    	img*=100;
    	img = Math.round(img);
    	img /=100;
    	// Thresholds differ by sex: normal is 25 to 30 inclusive for women and 15 to 20 inclusive
    	// for men, so 28.93 and 18.13 both read normal.
    	if((sex == 0) && (img < 25))
    	{
    		img_text = "trop maigre";
    	}
    	if((sex == 0) && ((img >= 25)&&(img <= 30)))
    	{
    		img_text = "normal";
    	}
    	if((sex == 0) && (img > 30))
    	{
    		img_text = "trop de graisse";
    	}
    	if((sex == 1) && (img < 15))
    	{
    		img_text = "trop maigre";
    	}
    	if((sex == 1) && ((img >= 15)&&(img <= 20)))
    	{
    		img_text = "normal";
    	}
    	if((sex == 1) && (img > 20))
    	{
    		img_text = "trop de graisse";
    	}
    }
    
    @Override
    public void onSuccessfulLoad(final MobclixAdView view) {
        Log.v("MobclixAdvertisingView", "The ad request was successful!");
    	// Showing the ad is posted to the UI thread because this callback may not run on it.
    	runOnUiThread(new Runnable() {
    		public void run() {
    			view.setVisibility(View.VISIBLE);
    			viewFlipper.setVisibility(View.VISIBLE);
    			// Index 1 is the Mobclix banner, per the addView order in onCreate.
    			if (viewFlipper.getCurrentView() != mobclix_view_banner) {
    				viewFlipper.setDisplayedChild(1);
    			}
    		}
    	});
        // Schedules the next MobFox request; a null handler means onDestroy has already run.
        if (refreshHandler != null) {
        	refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
        }
    }
     
    @Override
    public void onFailedLoad(MobclixAdView view, int errorId) {
        Log.v("MobclixAdvertisingView", "The ad request failed with error code: " +errorId );
        if (refreshHandler != null) {
        	refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
        }
    }
     
    @Override
    public void onAdClick(MobclixAdView view) {
        Log.v("MobclixAdvertisingView", "Ad clicked!");
    }

    @Override
    public void onCustomAdTouchThrough(MobclixAdView view, String url) {
       Log.v("MobclixAdvertisingView", "The custom ad responded with '" + url + "' when touched!");
     }
     
    @Override
    public boolean onOpenAllocationLoad(MobclixAdView view, int errorId) {
       Log.v("MobclixAdvertisingView", "The ad request returned open allocation code: " +errorId );
         
       return false;
     }

    /**
     * Fixed keyword and query strings handed back through the Mobclix listener interface.
     */
    @Override
    public String keywords() {
    	return("mobclix,android,news,music,sport");
    }
     
    @Override
    public String query() {
       return("query");
    }
    
    @Override
    public void noAdFound() {
        Log.v(TAG, "No ad Found from MobFox. Falling back to mobclix");

        try {
			// If getAd returns normally, the Mobclix callbacks schedule the next refresh; the
			// retry is scheduled here only when it throws, so each cycle queues one request.
			mobclix_view_banner.getAd();
		} catch (Exception e) {
			if (refreshHandler != null) {
				refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
			}
		}

    }

	@Override
	public void bannerLoadFailed(RequestException e) {
        Log.v(TAG, "Error loading MobFox ad. Falling back to Mobclix");

        try {
			// Same fallback as noAdFound.
			mobclix_view_banner.getAd();
		} catch (Exception ex) {
			if (refreshHandler != null) {
				refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
			}
		}

	}

	@Override
	public void bannerLoadSucceeded() {
        Log.v(TAG, "New ad loaded from MobFox");

		runOnUiThread(new Runnable() {

			public void run() {
				viewFlipper.setVisibility(View.VISIBLE);
				// Index 0 is the MobFox view.
				if (viewFlipper.getCurrentView() != mobfoxView) {
					viewFlipper.setDisplayedChild(0);
				}
			}
		});
		if (refreshHandler != null) {
			refreshHandler.sendEmptyMessageDelayed(REFRESH_AD, REFRESH_INTERVAL);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(refreshLooper != null){
			// Ends Looper.loop on the refresh thread; nulling the handler makes the later null
			// checks skip scheduling.
			refreshLooper.quit();
			refreshLooper = null;
			refreshHandler = null;
		}

		Log.i(TAG, "Activity destroyed");
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (refreshHandler != null) {
			// Drops the queued refresh so no request runs while paused; onResume sends a fresh
			// one.
			refreshHandler.removeMessages(REFRESH_AD);
		}

		mobfoxView.pause();

		Log.i(TAG, "OnPause");
	}

}
