/*
 * On click, builds a text summary of the controller's current ad with InfoBuilder. It shows the
 * summary in an "Ad Info" dialog whose Share button passes the same text to AdInfoShareListener.
 */
package app.ads.nativead;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.ads.mediation.ad.MediatedAd;
import app.ads.nativead.info.InfoBuilder;

import java.util.Objects;

public class AdInfoClickListener implements View.OnClickListener {
    public final AdInfoController owner;
    public final Activity activity;

    @Override
    public void onClick(View view) {
        AdInfoController owner = this.owner;
        Activity activity = this.activity;
        Objects.requireNonNull(owner);

        InfoBuilder info = new InfoBuilder();
        Object obj = owner.ad;
        // Only these two ad kinds add fields; for any other object, the dialog shows whatever an
        // empty InfoBuilder renders.
        if (obj instanceof com.applovin.impl.sdk.ad.g) {
            com.applovin.impl.sdk.ad.g appLovinAd = (com.applovin.impl.sdk.ad.g) obj;
            info.add("Network", "APPLOVIN", "");
            info.addBasicInfo(appLovinAd);
            info.addDetails(appLovinAd);
        } else if (obj instanceof MediatedAd) {
            MediatedAd maxAd = (MediatedAd) obj;
            info.add("Network", maxAd.networkLabel(), "");
            info.add("Format", maxAd.getFormat().getLabel(), "");
            info.add("Ad Unit ID", maxAd.getAdUnitId(), "");
            info.add("Placement", maxAd.placement, "");
            info.add("Network Placement", maxAd.networkPlacement(), "");
            info.add("Serve ID", maxAd.serveId(), "");
            info.add("Server Parameters", maxAd.serverParameters(), "");
        }
        // The dialog and the share listener receive the same string, so what is shared matches
        // exactly what the user sees.
        String infoText = info.toString();
        // A null listener on Close means that button only dismisses the dialog.
        AlertDialog.Builder positiveButton = new AlertDialog.Builder(activity).setTitle("Ad Info").setMessage(infoText).setNegativeButton("Close", (DialogInterface.OnClickListener) null).setPositiveButton("Share", new AdInfoShareListener(owner, infoText, activity));
        positiveButton.show();
    }

    public AdInfoClickListener(AdInfoController owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }
}
