/*
 * Holds every setting of one SIP account and moves it across Parcels. The content URIs and the
 * column projection address stored accounts. parcelToField and writeToParcel must visit the fields
 * in exactly the same order and with the same types, since a Parcel keeps no field names. Most
 * nullable strings are written as the text "null" by nullAsString and turned back into null by
 * stringOrNull. The proxy list is joined with "|" on write and split again on read. Adding or
 * moving a field means changing both methods at the same position.
 */
package co.oblanix.business.app.sip;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.sip.SipProfileCreator;

import java.util.regex.Pattern;

/**
 * Parcelable SIP configuration object that wraps all data associated to a given account.
 */
public class SipProfile implements Parcelable {
    /**
     * The four URIs come in pairs: the names without a trailing slash address a whole table, and
     * the "_BASE" forms end in "/" so a numeric id can be appended, such as ".../accounts/" plus
     * 5.
     */
    public static final Uri ACCOUNT_URI = Uri
            .parse("content://com.latamvoices.tokyapp.business.sip.db/accounts");
    public static final Uri ACCOUNT_ID_URI_BASE = Uri
            .parse("content://com.latamvoices.tokyapp.business.sip.db/accounts/");
    public static final Uri ACCOUNT_STATUS_URI = Uri
            .parse("content://com.latamvoices.tokyapp.business.sip.db/accounts_status");
    public static final Uri ACCOUNT_STATUS_ID_URI_BASE = Uri
            .parse("content://com.latamvoices.tokyapp.business.sip.db/accounts_status/");
    /**
     * Column names for account queries; the order here sets the column indexes a cursor will
     * report.
     */
    public static final String[] PROJECTION = new String[]{"id",
            "acc_id", "active", "display_name", "wizard", "priority",
            "reg_uri",};
    public static final Creator<SipProfile> CREATOR= new SipProfileCreator();


    /**
     * Account id in database.
     */
    public int accountId = -1;
    /**
     * Android database account identifier.
     */
    public long accountKey = -1;
    /**
     * Display name of the account owner.
     */
    public String displayName = "";
    /**
     * Wizard used for this account.
     */
    public String wizard = "EXPERT";
    /**
     * Priority of the account.
     */
    public Integer priority = 0;
    /**
     * Account scheme.
     */
    public String scheme = "sip";
    /**
     * Active status of account.
     */
    public boolean active = true;
    /**
     * NAT keep-alive interval.
     */
    public int keepAliveInterval = 100;
    /**
     * Client registration expire interval.
     */
    public int regTimeout = 900;
    /**
     * Client registration uri.
     */
    public String regUri = null;
    /**
     * Client proxy uri.
     */
    public String proxyUri = null;
    /**
     * Client transport to force.
     */
    public int transport;
    /**
     * Registration retry setting.
     */
    public int regRetry = 0;
    /**
     * Client default outbound proxy.
     */
    public String proxy = null;
    /**
     * Client target realm.
     */
    public String realm = null;
    /**
     * Client username to provide on authentication.
     */
    public String username = null;
    /**
     * Client password to provide on authentication.
     */
    public String password = null;
    /**
     * Not parcelled.
     */
    public String reserved = null;
    /**
     * Client default DTMF method.
     */
    public int dtmfMode = 0;
    /**
     * Client default STUN server.
     */
    public String stunServer = null;
    /**
     * Say if client needs to send keep-alive.
     */
    public boolean sendKeepAlive = true;
    /**
     * Set which tls version should be used for calls
     */
    public int tlsMethod = 2;
    /**
     * Contact mode to use for this account
     */
    public int contactMode;
    /**
     * ICE mode to use for this account
     */
    public int iceMode = 3;
    /**
     * Contact rewrite method
     */
    public int rewriteMethod = -1;
    /**
     * Contact params
     */
    public String contactParams;
    /**
     * Default video capability setting
     */
    public int videoCodec = -1;
    /**
     * Video count setting.
     */
    public int videoCount = 1;
    /**
     * Avatar bitmap
     */
    public Bitmap avatar;
    /**
     * Push state
     */
    public boolean pushEnabled = true;
    /**
     * The mediaPort
     */
    public int mediaPort = -1;
    /**
     * The outboundProxy
     */
    public String outboundProxy = "";
    /**
     * The label of the account
     */
    public String displayLabel = "";
    /**
     * The label type
     */
    public String typeLabel = "";
    /**
     * The localPort
     */
    public int localPort = -1;
    /**
     * The rtpStart
     */
    public int rtpStart = -1;
    /**
     * The rtpEnd
     */
    public int rtpEnd = -1;
    /**
     * The ringtone
     */
    public String ringtone = "";
    /**
     * The server name
     */
    public String serverName = "";
    /**
     * These have no doc comment. Ports and modes start at -1 and flags at fixed booleans until a
     * parcel or the code that builds the profile replaces them.
     */
    public int tlsPort = -1;
    public int srtpMode = -1;
    public String tlsCert = "";
    public boolean autoRegister = true;
    public boolean useSrtp = false;
    public boolean publishEnabled = false;
    /**
     * Session timer
     */
    public int sessionTimer = -1;
    /**
     * The keep alive interval
     */
    public int keepAlive = -1;
    /**
     * The QoS mode
     */
    public int qosMode = -1;
    /**
     * DSCP value
     */
    public int dscp = 0;
    /**
     * Maximum calls
     */
    public int maxCalls = -1;
    /**
     * Subscribe presence
     */
    public int subscribePolicy = 0;
    /**
     * IP v6 address
     */
    public String ipv6Addr = "";
    public String[] proxyList = null; // Joined with "|" when parcelled
    public String headers = "";
    public int retryCount = 0;
    /**
     * VoiceMail boolean
     */
    public boolean voiceMail = false;
    public String userAgent = "";
    /**
     * Local address for the connection
     */
    public String localAddr = "";

    /**
     * Rebuilds a profile by reading every field from the parcel; the parcel must have been filled
     * by writeToParcel of this same class.
     */
    public SipProfile(Parcel in) {
        parcelToField(in);
    }

    /**
     * Reads in the exact order that writeToParcel writes. A single read out of step shifts every
     * later field onto the wrong value and type.
     */
    private void parcelToField(Parcel in) {
        accountId = in.readInt();
        // accountKey is a long but travels as an int on both sides, so only values that fit in 32
        // bits come back unchanged.
        accountKey = in.readInt();
        displayName = in.readString();
        wizard = in.readString();
        priority = in.readInt();
        // Booleans come back as true for any non-zero int, matching the 1 or 0 that the writer
        // emits.
        active = (in.readInt() != 0);
        keepAliveInterval = in.readInt();
        // stringOrNull reverses nullAsString, so a null regUri written as "null" comes back as
        // null.
        regUri = stringOrNull(in.readString());

        proxyUri = stringOrNull(in.readString());
        transport = in.readInt();
        regTimeout = in.readInt();
        regRetry = in.readInt();

        proxy = stringOrNull(in.readString());
        realm = stringOrNull(in.readString());
        // The joined list is split on a quoted "|", because an unquoted "|" is regex alternation
        // and would split between every character. For example "a|b" becomes {"a","b"}. An empty
        // string gives an empty array, so a list written as null comes back as a zero-length
        // array.
        proxyList = TextUtils.split(stringOrNull(in.readString()), Pattern.quote("|"));
        username = stringOrNull(in.readString());
        password = stringOrNull(in.readString());
        dtmfMode = in.readInt();
        stunServer = stringOrNull(in.readString());
        mediaPort = in.readInt();
        sendKeepAlive = (in.readInt() != 0);
        tlsMethod = in.readInt();
        contactMode = in.readInt();
        iceMode = in.readInt();
        rewriteMethod = in.readInt();
        contactParams = stringOrNull(in.readString());
        videoCodec = in.readInt();
        // The Bitmap class loader lets the parcel rebuild the avatar; a null avatar written by
        // writeParcelable reads back as null.
        avatar = in.readParcelable(Bitmap.class.getClassLoader());
        videoCount = in.readInt();
        pushEnabled = in.readInt() != 0;
        outboundProxy = stringOrNull(in.readString());
        displayLabel = stringOrNull(in.readString());
        localPort = in.readInt();
        rtpStart = in.readInt();
        rtpEnd = in.readInt();
        ringtone = stringOrNull(in.readString());
        serverName = stringOrNull(in.readString());
        tlsPort = in.readInt();
        srtpMode = in.readInt();
        tlsCert = stringOrNull(in.readString());
        autoRegister = in.readInt() != 0;
        useSrtp = in.readInt() != 0;
        sessionTimer = in.readInt();
        keepAlive = in.readInt();
        qosMode = in.readInt();
        dscp = in.readInt();
        maxCalls = in.readInt();
        subscribePolicy = in.readInt();
        ipv6Addr = stringOrNull(in.readString());
        headers = stringOrNull(in.readString());
        typeLabel = stringOrNull(in.readString());
        retryCount = in.readInt();
        voiceMail = in.readInt() != 0;
        userAgent = stringOrNull(in.readString());
        localAddr = stringOrNull(in.readString());
        // scheme is read near the end even though it is declared near the top; its place here must
        // match its place in writeToParcel.
        scheme = stringOrNull(in.readString());
        publishEnabled = (in.readInt() != 0);
    }

    /**
     * Any string spelled "null" in any case, such as "NULL", is turned into a real null; every
     * other value is returned unchanged.
     */
    public final String stringOrNull(String data) {
        return data.equalsIgnoreCase("null") ? null : data;
    }

    /**
     * Writes a null as the four-letter text "null", so the reader can tell null apart from an
     * empty string.
     */
    public final String nullAsString(String data) {
        return data == null ? "null" : data;
    }

    /**
     * Writes fields in the order that parcelToField reads them. Most nullable strings go through
     * nullAsString. displayName and wizard are written as they are and also read back without
     * conversion.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(accountId);
        // The long key is narrowed to an int here; parcelToField reads it back with readInt.
        out.writeInt((int) accountKey);

        // String values
        out.writeString(displayName);
        out.writeString(wizard);
        out.writeInt(priority);
        out.writeInt(active ? 1 : 0);
        out.writeInt(keepAliveInterval);
        out.writeString(nullAsString(regUri));

        out.writeString(nullAsString(proxyUri));
        out.writeInt(transport);
        out.writeInt(regTimeout);
        out.writeInt(regRetry);

        out.writeString(nullAsString(proxy));
        out.writeString(nullAsString(realm));

        // A null list is written as an empty string, not as "null", so it comes back as an empty
        // array instead of null.
        if (proxyList != null) {
            out.writeString(nullAsString(TextUtils.join("|", proxyList)));
        } else {
            out.writeString("");
        }
        out.writeString(nullAsString(username));
        out.writeString(nullAsString(password));

        out.writeInt(dtmfMode);
        out.writeString(nullAsString(stunServer));
        out.writeInt(mediaPort);
        out.writeInt(sendKeepAlive ? 1 : 0);
        out.writeInt(tlsMethod);
        out.writeInt(contactMode);
        out.writeInt(iceMode);
        out.writeInt(rewriteMethod);
        out.writeString(nullAsString(contactParams));
        out.writeInt(videoCodec);
        // writeParcelable accepts a null bitmap and records it so that readParcelable can return
        // null.
        out.writeParcelable(avatar, flags);
        out.writeInt(videoCount);
        out.writeInt(pushEnabled ? 1 : 0);
        out.writeString(nullAsString(outboundProxy));
        out.writeString(nullAsString(displayLabel));
        out.writeInt(localPort);
        out.writeInt(rtpStart);
        out.writeInt(rtpEnd);
        out.writeString(nullAsString(ringtone));
        out.writeString(nullAsString(serverName));
        out.writeInt(tlsPort);
        out.writeInt(srtpMode);
        out.writeString(nullAsString(tlsCert));
        out.writeInt(autoRegister ? 1 : 0);
        out.writeInt(useSrtp ? 1 : 0);
        out.writeInt(sessionTimer);
        out.writeInt(keepAlive);
        out.writeInt(qosMode);
        out.writeInt(dscp);
        out.writeInt(maxCalls);
        out.writeInt(subscribePolicy);
        out.writeString(nullAsString(ipv6Addr));
        out.writeString(nullAsString(headers));
        out.writeString(nullAsString(typeLabel));
        out.writeInt(retryCount);
        out.writeInt(voiceMail ? 1 : 0);
        out.writeString(nullAsString(userAgent));
        out.writeString(nullAsString(localAddr));
        out.writeString(nullAsString(scheme));
        // publishEnabled is the last value written and must stay the last value read.
        out.writeInt(publishEnabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An empty profile keeps the field defaults, for example regTimeout 900, keepAliveInterval 100
     * and scheme "sip".
     */
    public SipProfile() {
        // Nothing to do
    }
}
