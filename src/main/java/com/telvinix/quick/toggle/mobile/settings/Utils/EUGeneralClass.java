/*
 * Static helpers used from Activities: they colour the system bars, launch share, store and
 * more-apps intents, check connectivity, show toasts, and build confirm, exit and consent dialogs.
 * The rate and exit dialogs share the dialog_rate layout, and the exit dialog overrides its texts.
 * The consent dialog records the user's choice in two stores: the consent SDK's ConsentInformation
 * and FastSave boolean flags. Shared state is the static mContext, which the constructor, ShareApp
 * and MoreApps overwrite, and EUGeneralHelper.is_show_open_ad, which is cleared after the store
 * page opens.
 */
package com.telvinix.quick.toggle.mobile.settings.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.quick.toggle.mobile.settings.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EUGeneralClass {
    private static String TAG = "EUGeneralClass: ";
    public static boolean is_online = false;
    /**
     * Static, so one value is shared by every instance and call; each writer replaces it with its
     * own Activity argument before using it.
     */
    private static Activity mContext;

    /**
     * The only effect is to replace the shared static mContext; instances hold no state of their
     * own.
     */
    public EUGeneralClass(Activity activity){
        EUGeneralClass.mContext = activity;
    }

    /**
     * Both the status bar and the navigation bar get the d_blue colour resource of the given
     * activity's window.
     */
    public static void BottomNavigationColor(Activity activity){
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.d_blue));
        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.d_blue));
    }

    /**
     * Builds a plain-text ACTION_SEND and shows it through a chooser; any exception, such as a
     * missing handler, is printed and swallowed, so callers get no failure signal.
     */
    public static void ShareApp(Activity activity) {
        try {
            mContext = activity;
            // With an app name of "Toggle", the subject is "Toggle :" and the body is "Toggle :",
            // a newline, then rate_url followed by the package name.
            String shareBody = mContext.getResources().getString(R.string.app_name)+" :";
            String shareSub = EUGeneralHelper.rate_url+mContext.getPackageName();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody+"\n"+shareSub);
            mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens EUGeneralHelper.more_url with ACTION_VIEW; failures are printed and swallowed like in
     * ShareApp.
     */
    public static void MoreApps(Activity activity) {
        try {
            mContext = activity;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(EUGeneralHelper.more_url));
            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when an active network exists and is usable. On API 23+ this means its
     * capabilities include Wi-Fi, Bluetooth, Ethernet or cellular transport; below that,
     * NetworkInfo.isConnected decides. The result is a boxed Boolean.
     */
    public static Boolean isOnline(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        // The newer path reads the capabilities of the active network, because the older
        // NetworkInfo path is only taken below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network currentNetwork = connManager.getActiveNetwork();

            if (currentNetwork == null) {
                return false;
            }

            NetworkCapabilities caps = connManager.getNetworkCapabilities(currentNetwork);

            if (caps != null) {
                // Bluetooth and Ethernet are counted with Wi-Fi; only the OR of the two flags
                // reaches the result, so the split between them has no other effect.
                haveConnectedWifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                haveConnectedMobile = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);

            }else{
                // A network whose capabilities can't be read counts as offline.
                return false;
            }

        }else{
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

            if (activeNetwork == null) {
                return false;
            }

            // A network that exists but is not connected falls through to the final return, where
            // both flags are still false, so the result is false.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            }
        }
        return haveConnectedMobile || haveConnectedWifi;
    }

    /**
     * All four toast helpers are identical long toasts with the given text; only their names
     * differ for call sites.
     */
    public static void ShowSuccessToast(Context activity, String message){
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void ShowInfoToast(Context activity, String message){
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void ShowWarningToast(Context activity, String message){
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void ShowErrorToast(Context activity, String message){
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The parameter mContext hides the static field, so this method neither reads nor changes it.
     * The dialog keeps the texts from the layout. Yes opens the store page at rate_url plus the
     * package name, and No only dismisses.
     */
    public static void ConformRateDialog(final Activity mContext) {
        final Dialog conform_dialog;
        conform_dialog = new Dialog(mContext,R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        final Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(EUGeneralHelper.rate_url+mContext.getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(myAppLinkToMarket);
                    // The flag is cleared only after startActivity returns; if
                    // ActivityNotFoundException is thrown, it keeps its old value. The dialog is
                    // dismissed in either case.
                    EUGeneralHelper.is_show_open_ad = false;
                } catch(ActivityNotFoundException e){
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * The dialog is built on activity, but Exit finishes mActivity, and the two may differ. Only
     * that one Activity is finished; the process keeps running, unlike ExitApp.
     */
    public static void ExitDialog(Context activity, Activity mActivity) {
        final Dialog conform_dialog;
        conform_dialog = new Dialog(activity,R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        final Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_msg = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        TextView txt_head = conform_dialog.findViewById(R.id.dialog_conform_txt_header);

        // These overrides turn the shared rate layout into an exit prompt; ConformRateDialog shows
        // the same layout with its own texts.
        txt_head.setText("Exit");
        txt_msg.setText("Are you sure you want to exit from application?");
        btn_yes.setText("Exit");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the Activity finishes, so it is not left attached
                // to a finishing window.
                conform_dialog.dismiss();
                EUGeneralClass.FinishApp(mActivity);
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Takes three steps in order: it removes the task from recents, kills the app's own process,
     * then asks the JVM to exit. The consent dialog's Exit choice leads here.
     */
    public static void ExitApp(Activity mContext) {

        mContext.finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Only the given Activity finishes; other Activities on the back stack stay.
     */
    public static void FinishApp(Activity mContext) {
        mContext.finish();
    }

    /* EU Consent Process */

    public static void DoConsentProcess(Activity context){
        final Activity mcontext = context;
        String android_id = md5(Settings.Secure.getString(context.getContentResolver(),
               Settings.Secure.ANDROID_ID)).toUpperCase();

        // Passing false makes the consent dialog non-cancelable, so the back key and outside taps
        // can't close it and the user must pick a button.
        ShowAdMobConsentDialog(false, mcontext);
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters, two for each of the 16 digest bytes. If MD5 is unavailable it returns an empty
     * string; a null argument throws NullPointerException from getBytes.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255, so -1 becomes 255 and prints
                // "ff" rather than "ffffffff".
                String s = Integer.toHexString(0xFF & bytes[i]);
                // Values below 16 give one digit; for example, 10 gives "a", which is padded to
                // "0a" so each byte keeps its two-character slot.
                while (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * IsBackbool only controls setCancelable. Each choice button cancels the dialog and then
     * records its choice; Exit ends the process instead, and the learn-more link leaves the dialog
     * open.
     */
    public static void ShowAdMobConsentDialog(boolean IsBackbool,Activity context) {
        final Dialog eu_consent_dialog;
        final boolean cancelable = IsBackbool;
        final Activity mAcontext = context;
        eu_consent_dialog = new Dialog(context,R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.eu_consent_custom);
        eu_consent_dialog.setCancelable(cancelable);

        /* Initialize Dialog & Components */
        TextView txt_appname = eu_consent_dialog.findViewById(R.id.eudialog_txt_appname); // App Name
        TextView txt_care = eu_consent_dialog.findViewById(R.id.eudialog_txt_care); // Care Message
        TextView txt_askcontinue = eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue); // Ask Continuation Message
        TextView txt_desc = eu_consent_dialog.findViewById(R.id.eudialog_txt_desc); // Description Message
        TextView txt_learnmore = eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore); // Learn More
        TextView txt_continue = eu_consent_dialog.findViewById(R.id.eudialog_lbl_continue); // Continuation Button
        TextView txt_irrelevant = eu_consent_dialog.findViewById(R.id.eudialog_lbl_irrelevant); // Continuation with Irrelevant Ads
        TextView txt_removeads = eu_consent_dialog.findViewById(R.id.eudialog_lbl_removeads); // Remove Ads Button
        TextView txt_exit = eu_consent_dialog.findViewById(R.id.eudialog_lbl_exit); // Exit Button
        RelativeLayout layout_continue = eu_consent_dialog.findViewById(R.id.eudialog_rel_continue); // Continuation Button Layout
        RelativeLayout layout_irrelevant = eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant); // Continuation with Irrelevant Ads Button Layout
        RelativeLayout layout_removeads = eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads); // Remove Ads Button Layout
        RelativeLayout layout_exit = eu_consent_dialog.findViewById(R.id.eudialog_rel_exit); // Exit Button Layout

        /* Set All Components Message to Cusomized Messages */
        String app_name = mAcontext.getString(R.string.app_name);
        txt_appname.setText(app_name);
        txt_care.setText("We care about your privacy & data security.We keep this app free by showing ads.");
        txt_askcontinue.setText("Can we continue to use yor data to tailor ads for you?");
        txt_desc.setText("Inline with the new Data protection and security service, we need your consent to serve ads tailored for you.");
        txt_learnmore.setText("Privacy & Policy\nHow App & our partners uses your data!");

        /* Consent Dialog Continue Personalized Button Click */
        layout_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then both stores are updated. This handler and the
                // non-personalized one differ only in the SDK status and in
                // SHOW_NON_PERSONALIZE_ADS, which is false here and true there.
                eu_consent_dialog.cancel();
                EUGeneralClass.ShowSuccessToast(mAcontext, "Thank you for continue to see personalize ads!");
                ConsentInformation.getInstance(mAcontext).setConsentStatus(ConsentStatus.PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS",false);// Turn off remove ads! we are allow personalized ads now
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS",false);// Turn off non personalized ads! now use only personalized ads!
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);// Since EU Consent already set here
            }
        });

        /* Consent Dialog Continue Non Personalized Button Click */
        layout_irrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                EUGeneralClass.ShowSuccessToast(mAcontext, "Thank you for continue to see non-personalize ads!");
                ConsentInformation.getInstance(mAcontext).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                FastSave.getInstance().saveBoolean("REMOVE_ADS",false);// Turn off remove ads! we are allow non personalized ads now
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS",true);// Turn on non personalized ads! only allow non personalized ads
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET",true);// Since EU Consent already set here
            }
        });

        /* Consent Dialog Exit Button Click */
        layout_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ExitApp ends the process right away, so nothing is recorded in either store and
                // the question comes up again next time it is shown.
                eu_consent_dialog.cancel();
                ExitApp(mAcontext);
            }
        });

        /* Learn More Click */
        txt_learnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so the user comes back to it and must still
                // choose.
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://policy.example/privacy"));
                mAcontext.startActivity(myAppLinkToMarket);
            }
        });

        /* Show Dialog Finally */
        eu_consent_dialog.show();
    }

}
