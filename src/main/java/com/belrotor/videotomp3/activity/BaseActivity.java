/*
 * Base screen that gives subclasses a Preferen created in onCreate, plus a rating dialog and a
 * helper that opens the app's store page. The inner AsyncTask fetches ad and rating settings as
 * JSON over HTTP on a background thread and writes each value into preferences. Afterwards, on the
 * UI thread, it loads a fullscreen ad and shows the rating dialog when the stored showrate flag is
 * 1. The task reads pref, so it must be started after onCreate has run.
 */
package com.belrotor.videotomp3.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.network.Ads_Management_Java;
import com.belrotor.videotomp3.utils.ConstantFlag;
import com.belrotor.videotomp3.utils.Preferen;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Null until onCreate runs; subclasses and the inner task share this instance.
     */
    public Preferen pref;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = new Preferen(BaseActivity.this);
    }

    public void rateDialog() {
        final Dialog dialog = new Dialog(BaseActivity.this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.rateapp_dialog);
        // The layout must contain the rating bar and both buttons, or these lookups return null
        // and setting the listeners throws.
        final RatingBar ratingBar = dialog.findViewById(R.id.ratingbar);

        Button btn5StareRate = dialog.findViewById(R.id.btn5StareRate);
        Button btnNoThanks = dialog.findViewById(R.id.btnNoThanks);

        ratingBar.setNumStars(5);

        btn5StareRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page, then records 0 under "isRated" before closing the dialog.
                rateApp(BaseActivity.this, getPackageName());
                pref.putInt("isRated", 0);
                dialog.dismiss();
            }
        });

        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                dialog.dismiss();
            }
        });

        dialog.show();

    }

    public static void rateApp(Activity activity, String pckg) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pckg));
        // Limiting the intent to the store app's package means startActivity throws
        // ActivityNotFoundException when that app is absent.
        goToMarket.setPackage("com.android.vending");
        // The store opens in a new task and is kept out of the back history.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        activity.startActivity(goToMarket);
    }

    /**
     * Non-static inner class, so it reaches the outer activity's pref and getPackageName.
     */
    public class getPrivateAdsDialog extends AsyncTask<String, Void, Void> {
        HttpClient Client = new DefaultHttpClient();
        String Content;

        @Override
        public Void doInBackground(String... aurl) {
            try {
                HttpGet get = new HttpGet("http://ads-service.example/MoreApp/ManageAds/Services/ManageAds.php?appid=" + getPackageName());
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                JSONArray jsonArray;
                // BasicResponseHandler returns the body as a string and throws a
                // ClientProtocolException subtype for status 300 or above, which the outer catch
                // handles.
                Content = Client.execute(get, responseHandler);

                try {
                    jsonArray = new JSONArray(Content);
                    // Every element writes the same keys, so the last object wins. With two
                    // objects, the second one's values remain.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // getInt throws JSONException on a missing or non-numeric key. That ends
                        // the loop, but values already put stay saved.
                        pref.putInt(ConstantFlag.showrate, jsonObject.getInt("showrate"));
                        pref.putInt(ConstantFlag.forcetotap, jsonObject.getInt("forcetotap"));
                        pref.putInt(ConstantFlag.Priority, jsonObject.getInt("adspriority"));
                        pref.putInt(ConstantFlag.showpopup, jsonObject.getInt("showpopup"));
                        pref.putInt(ConstantFlag.extraparameter, jsonObject.getInt("extraparameter"));
                        Log.e(TAG, "getAdsManageData: Priority: " +
                                pref.getInt(ConstantFlag.Priority, 0) + "  showrate: " + pref.getInt(ConstantFlag.showrate, 0));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (ClientProtocolException cpe) {
                cpe.printStackTrace();

            } catch (IOException ioe) {
                ioe.printStackTrace();

            }
            // Errors are only printed. onPostExecute still runs and acts on whatever preferences
            // hold, including values from earlier runs.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Runs on the UI thread after the background work, whether or not the fetch succeeded.
            Ads_Management_Java.loadGoogleFullScreenAds(BaseActivity.this);

            // Defaults to 0, so the dialog stays hidden when showrate was never fetched.
            if (pref.getInt(ConstantFlag.showrate, 0) == 1) {
                rateDialog();
            }

        }
    }


}
