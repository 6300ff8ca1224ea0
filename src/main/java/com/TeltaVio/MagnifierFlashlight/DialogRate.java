package com.TeltaVio.MagnifierFlashlight;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Rating prompt shown as an activity. "Later" resets nRateCount to 0, and "rate" sets bRate and
 * opens the store. Both values live in MyPrefsFile.
 */
public class DialogRate extends Activity implements View.OnClickListener {
    public Button laterButton;
    public Context context;
    public TextView rateText;
    public Button rateOkButton;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.dlg_message);
        Context applicationContext = getApplicationContext();
        this.context = applicationContext;
        TextView textView = new TextView(applicationContext);
        this.rateText = textView;
        this.rateText = (TextView) findViewById(R.id.dlg_text);
        Button button = new Button(this.context);
        this.laterButton = button;
        this.laterButton = (Button) findViewById(R.id.dlg_okbutton);
        Button button2 = new Button(this.context);
        this.rateOkButton = button2;
        this.rateOkButton = (Button) findViewById(R.id.dlg_anybutton);
        this.laterButton.setText(R.string.later_text);
        this.rateText.setText(R.string.ratestar_text);
        this.rateOkButton.setText(R.string.rateok_text);
        this.laterButton.setOnClickListener(this);
        this.rateOkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // dlg_okbutton carries the "later" label, so it restarts the count instead of recording a
        // rating.
        if (id == R.id.dlg_okbutton) {
            SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("MyPrefsFile", 0).edit();
            edit.putInt("nRateCount", 0);
            // commit writes synchronously, so the value is stored before finish runs.
            edit.commit();
        } else if (id == R.id.dlg_anybutton) {
            SharedPreferences.Editor edit2 = getApplicationContext().getSharedPreferences("MyPrefsFile", 0).edit();
            edit2.putBoolean("bRate", true);
            edit2.commit();
            openMarket();
        } else {
            // Clicks from any other view keep the prompt open.
            return;
        }
        finish();
    }

    public final void openMarket() {
        // A market URI needs a store app. When none is installed, startActivity throws and a toast
        // is shown instead.
        Uri parse = Uri.parse("market://details?id=" + this.context.getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", 1).show();
        }
    }
}
