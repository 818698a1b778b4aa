package nfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's NFC reader for the host: an IsoDep whose commands go to the simulated card
 * ({@link SimCard}) the tag belongs to. Register it with {@code @Config(shadows = ShadowSimIsoDep.class)},
 * switch NFC on with {@link #nfcOn} before the screen is created, and hold a card to the screen
 * with {@link #hold}.
 */
@Implements(IsoDep.class)
public class ShadowSimIsoDep extends ShadowIsoDep {

    /**
     * This is the tag passed to the IsoDep constructor; it picks the simulated card for every
     * command.
     */
    private Tag tag;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        // Robolectric calls this instead of the real constructor, so the tag has to be kept here
        // for card(tag).
        this.tag = tag;
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        // The shadow is marked connected first, so transceive's isConnected check passes.
        super.connect();
        // The simulated card is told about every connect as well.
        card(tag).connect();
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] apdu) throws IOException {
        // As on a phone, a command sent before connect fails with IOException.
        if (!isConnected()) {
            throw new IOException("not connected");
        }
        return card(tag).transceive(apdu);
    }

    /** The card names by their tags' UIDs. */
    private static final Map<String, String> names = new HashMap<>();

    private static SimCard card(Tag tag) {
        // BigInteger(1, uid) reads the UID as unsigned, so a first byte with its top bit set still
        // gives a positive key. A tag that tag(name) did not make has no entry here, and
        // SimCard.get receives null.
        return SimCard.get(names.get(new BigInteger(1, tag.getId()).toString()));
    }

    /** The phone has NFC and it is switched on (the screens check both). */
    public static void nfcOn(Context context) {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // Three separate switches: the hardware exists, the package manager reports the feature,
        // and the adapter is enabled. A screen that checks any one of them sees NFC.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
    }

    /** A tag of the card {@code name} of stubs/nfc/cards.json: its UID, NfcA and IsoDep. */
    public static Tag tag(String name) {
        SimCard card = SimCard.get(name);
        // The UID is registered before the tag is made, so an IsoDep built later from this tag
        // finds its card.
        names.put(new BigInteger(1, card.uid()).toString(), name);
        // createMockTag is a hidden Tag factory reached by reflection. The technology and extras
        // arrays are parallel, with one Bundle per technology.
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ReflectionHelpers.ClassParameter.from(byte[].class, card.uid()),
                ReflectionHelpers.ClassParameter.from(int[].class, new int[] {TagTechnology.NFC_A, TagTechnology.ISO_DEP}),
                ReflectionHelpers.ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle(), new Bundle()}),
                ReflectionHelpers.ClassParameter.from(long.class, 0L));
    }

    /**
     * Holds the card {@code name} to the phone while {@code activity} is in front, the way the system
     * delivers it: to the activity's reader-mode callback, or (foreground dispatch) as a
     * TECH_DISCOVERED intent (TAG_DISCOVERED if it gave no filters) to its onNewIntent, else to the
     * activity whose manifest filter takes TECH_DISCOVERED, started anew. Answers what took it, or null.
     */
    public static String hold(Activity activity, String name) {
        nfcOn(activity);
        Tag tag = tag(name);
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        // Reader mode takes precedence over foreground dispatch.
        if (nfc.isInReaderMode()) {
            nfc.dispatchTagDiscovered(tag);
            return "reader mode of " + activity.getClass().getName();
        }
        // A tech list or a TECH_DISCOVERED filter makes this a TECH_DISCOVERED dispatch; without
        // either, the foreground activity gets TAG_DISCOVERED.
        boolean tech = nfc.getTechLists() != null;
        for (IntentFilter filter : nfc.getFilters() == null ? new IntentFilter[0] : nfc.getFilters()) {
            tech |= filter.hasAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        }
        // An activity that is not enabled for foreground dispatch can only take the tag through a
        // manifest filter, which is queried with TECH_DISCOVERED.
        Intent intent = new Intent(tech || nfc.getEnabledActivity() != activity ? NfcAdapter.ACTION_TECH_DISCOVERED : NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, tag.getId());
        if (nfc.getEnabledActivity() == activity) {
            // onNewIntent is protected, so it is called by reflection.
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onNewIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, intent));
            return "onNewIntent of " + activity.getClass().getName();
        }
        List<ResolveInfo> takers = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (takers.isEmpty()) {
            return null;
        }
        // The first matching activity is started; there is no chooser when several match.
        intent.setClassName(takers.get(0).activityInfo.packageName, takers.get(0).activityInfo.name);
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return "start of " + takers.get(0).activityInfo.name;
    }
}
