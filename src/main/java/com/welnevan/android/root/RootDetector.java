/*
 * Decides whether the app runs on a rooted device or an emulator and records the verdict in the
 * shared session store. The constructor first stores the result of the local checks: insecure
 * build properties, writable system mounts, test-key build tags, an su binary found via which, and
 * emulator build values. It then requests a SafetyNet attestation and repeats the request on a
 * self-restarting timer. Each attestation answer overwrites the flag: it becomes false only when
 * the verified token reports compatibility and contains this request's nonce, and true otherwise
 * or when Play services is unavailable. A failed request is only logged and leaves the last value
 * in place.
 */
package com.welnevan.android.root;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;

import com.welnevan.android.auth.model.authentication.AppSession;
import com.welnevan.android.session.SessionStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;
import org.json.JSONArray;
import org.json.JSONObject;
import timber.log.Timber;

import org.joda.time.DateTime;

public class RootDetector {
    /**
     * All verdicts go to the session object held in AppSession.INSTANCE, and later attestation
     * results replace the local verdict written in the constructor.
     */
    private SessionStore session = AppSession.INSTANCE;

    public RootDetector(Context context) {
        Log.d("RootDetectUtils", "isRooted: " + isRooted());
        // The local checks set a first verdict right away, because the attestation answer arrives
        // asynchronously and never arrives if the request fails.
        session.setRooted(isRooted());
        requestAttestation(context);
        // Repeat the attestation every five minutes
        new CountDownTimer(300000, 300000) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                RootDetector.this.requestAttestation(context);
                // Restarting the same timer from onFinish makes it fire again after another 300000
                // ms, so attestation repeats indefinitely; with the interval equal to the
                // duration, onTick has no work to do.
                start();
            }
        }.start();
    }

    /**
     * Gets the build properties on the device and checks them for insecure properties.
     */
    private static boolean hasInsecureProps() {
        // Maps each property name to the value that marks an insecure build; getprop prints lines
        // such as [ro.secure]: [0], so a match needs the name and the bracketed value on the same
        // line.
        Map<String, String> insecureProps = new HashMap<>();
        insecureProps.put("ro.debuggable", "1");
        insecureProps.put("ro.secure", "0");

        String[] lines = getPropLines();
        boolean lineFound = false;
        for (String line : lines) {
            for (String property : insecureProps.keySet()) {
                // Both tests are substring checks, so a line like [ro.debuggable]: [1] sets the
                // flag; scanning continues after a hit without changing the result.
                if (line.contains(property) && line.contains("[" + insecureProps.get(property) + "]")) {
                    lineFound = true;
                }
            }
        }

        return lineFound;
    }

    private static boolean isEmulator() {
        // Any single matching Build field counts as an emulator; some fields are lower-cased first
        // so those checks ignore case, while the rest are case-sensitive.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.toLowerCase().contains("droid4x")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("vbox86")
                || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.equals("sdk_x86")
                || Build.PRODUCT.equals("vbox86p")
                || Build.PRODUCT.toLowerCase().contains("google_sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                //build information for the Nox emulator
                || Build.BOARD.toLowerCase().contains("nox")
                || Build.BOOTLOADER.toLowerCase().contains("nox")
                || Build.HARDWARE.toLowerCase().contains("nox")
                || Build.PRODUCT.toLowerCase().contains("nox");
    }

    /*
     * Checks whether the build was signed with test keys.
     */
    private static boolean hasTestKeys() {
        String buildTags = Build.TAGS;
        // Build.TAGS is tested for null before the substring search.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        Process process = null;
        try {
            // Any line of output from which means su was found, while a failed exec or empty
            // output gives false; every Throwable is caught and also gives false.
            process = Runtime.getRuntime().exec(new String[] {"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();
            return (line != null);
        }
        catch (Throwable t) {
            return false;
        }
        finally {
            if (process != null) {
                // The finally block always destroys the child process, including after the return
                // inside the try.
                process.destroy();
            }
        }
    }

    /**
     * Entries are matched as substrings of a mount line, so /system also matches lines for every
     * longer path that contains it.
     */
    private static final String[] ROOT_PATHS = new String[] { "/system", "/system/bin",
            "/system/sbin", "/system/xbin", "/vendor/bin", "/etc" };

    /**
     * Checks the mount lines on the phone and examines them for any mounted locations that should be
     * read-only that are actually write-able.
     *
     * If any of the lines below return true, then the phone is most likely rooted.
     */
    private static boolean hasWritableSystemMount() {
        String[] lines = getMountLines();
        boolean mountFound = false;

        // A null array means mount could not be started, and counts as no writable mount.
        if (lines != null) {
            for (String line : lines) {
                for (String path : ROOT_PATHS) {
                    // The test needs rw preceded by a space and followed by a comma, so it matches
                    // rw as the first entry of a space-separated option list.
                    if (line.contains(path) && line.contains(" rw,")) {
                        Timber.i("%s path is mounted with rw permissions!", path);
                        mountFound = true;
                        // The break only ends the path loop for this line; the outer loop
                        // continues so every writable line is logged.
                        break;
                    }
                }
            }
        }

        return mountFound;
    }

    /**
     * Calls methods to determine rootedness and returns if any are true.
     */
    private static boolean isRooted() {
        // All five checks run every time, even when an earlier one is true, because each is stored
        // in a local before the combined OR.
        boolean hasInsecureProps = hasInsecureProps();
        boolean hasWritableSystemMount = hasWritableSystemMount();
        boolean hasTestKeys = hasTestKeys();
        boolean hasSuBinary = hasSuBinary();
        boolean isEmulator = isEmulator();
        return (hasInsecureProps
                || hasWritableSystemMount
                || hasTestKeys
                || hasSuBinary
                || isEmulator);
    }

    /**
     * Reads the command line `mount` for its output for checking purposes.
     */
    private static String[] getMountLines() {
        InputStream devInputStream = null;
        Process process = null;
        try {
            // If exec throws, process stays null and the method returns null below, which callers
            // must check for.
            process = Runtime.getRuntime().exec("mount");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (process != null) {
            devInputStream = process.getInputStream();
        }

        if (devInputStream == null) {
            return null;
        }
        String mountPoints = "";
        try {
            // The \A delimiter makes the Scanner return the whole stream as one token; with no
            // output, next() throws, mountPoints stays empty and the split yields one empty line.
            mountPoints = new Scanner(devInputStream).useDelimiter("\\A").next();
        }
        catch (NoSuchElementException e) {
            e.printStackTrace();
        }
        // parse data from mountPoints String
        return mountPoints.split("\n");
    }

    /**
     * Uses the current timestamp as the attestation nonce.
     */
    private static byte[] generateNonce() {
        // The nonce is the current time as Joda's ISO text, encoded with the platform default
        // charset, so two requests in the same millisecond get the same nonce.
        return DateTime.now().toString().getBytes();
    }

    private void requestAttestation(final Context context) {
        // Attestation is requested only when Play services reports SUCCESS; any other status marks
        // the device rooted at once.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS) {
            // The success listener captures this same array, so the response is checked against
            // the nonce of the request that produced it.
            byte[] nonce = generateNonce();

            // The attestation task returns the attestation response in JWS Compact Serialization format.
            SafetyNet.getClient(context)
                    .attest(nonce, null)
                    .addOnSuccessListener(result -> handleAttestation(result, nonce)
                    ).addOnFailureListener(e -> Timber.e(e));
        }
        else {
            // SafetyNet is not available on this device
            session.setRooted(true);
        }
    }
    /**
     * Runs only on the success path; the result is set from the parsed and verified token alone.
     */
    private void handleAttestation(SafetyNetApi.AttestationResponse result, byte[] nonce) {
        String jwsResult = result.getJwsResult();

        // The response contains three parts separated by .'s
        // Let's pull the payload out inbetween the .'s and base64 decode it
        AttestationToken token = parseTokenPayload(jwsResult);

        //Analyze the device's compatibility, in the answer to this request's nonce
        if (token != null && token.isCompatible() && token.hasNonce(nonce)) {
            // Only a token that parsed, passed the signature checks, reports compatibility and
            // contains this request's nonce clears the flag; every other case sets it.
            session.setRooted(false);
        }
        else {
            // The device failed the compatibility test
          session.setRooted(true);
        }
    }


    /**
     * Gets each line of the command line `getprop`.
     */
    private static String[] getPropLines() {
        InputStream devInputStream = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (process != null) {
            devInputStream = process.getInputStream();
        }

        if (devInputStream == null) {
            // Unlike getMountLines, a failed exec yields an empty array rather than null, so
            // hasInsecureProps can loop without a null check.
            return new String[0];
        }
        String properties = "";
        try {
            // This is the same whole-stream read as in getMountLines; on empty output the error is
            // logged, and the resulting single empty line matches no property.
            properties = new Scanner(devInputStream).useDelimiter("\\A").next();
        }
        catch (NoSuchElementException e) {
            Timber.e(e, "Error getprop, NoSuchElementException: %s", e.getMessage());
        }
        return properties.split("\n");
    }

    /**
     * Parse Android response format into a Java object, once its signature is checked.
     */
    private static AttestationToken parseTokenPayload(String jwsResult) {
        // A null JWS is treated like an invalid one.
        if (jwsResult == null) {
            return null;
        }

        // Split the JWS into three parts separated by .'s
        String[] jwtParts = jwsResult.split("\\.");
        // The length check runs first, so isSignedByAttestationService can index parts 0 to 2
        // without bounds errors; input with more or fewer dot-separated parts is rejected.
        if (jwtParts.length == 3 && isSignedByAttestationService(jwtParts)) {
            // The payload (second part) is what you want to retrieve, we will base64url-decode it
            String decodedPayload = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));
            // Wrap the decoded JSON payload
            AttestationToken token = new AttestationToken(decodedPayload);
            return token;
        }
        else {
            // If the result doesn't have three parts or a valid signature the attestation was invalid
            return null;
        }
    }

    /**
     * Checks the JWS signature (RS256) with the first certificate of the header's x5c chain, which
     * the device's trusted roots must vouch for and which must be issued to attest.android.com.
     */
    private static boolean isSignedByAttestationService(String[] jwtParts) {
        try {
            // The header is base64url JSON whose x5c array holds DER certificates in standard
            // Base64; chain[0] is used as the signing certificate, and a missing x5c throws and
            // yields false.
            JSONArray x5c = new JSONObject(new String(Base64.decode(jwtParts[0], Base64.URL_SAFE))).getJSONArray("x5c");
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate[] chain = new X509Certificate[x5c.length()];
            for (int i = 0; i < chain.length; i++) {
                chain[i] = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(Base64.decode(x5c.getString(i), Base64.DEFAULT)));
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted roots;
            // checkServerTrusted throws on an untrusted or empty chain, and the catch turns that
            // into false.
            trust.init((KeyStore) null);
            ((X509TrustManager) trust.getTrustManagers()[0]).checkServerTrusted(chain, "RSA");
            // The first certificate must also be issued for the attestation service's host name,
            // so a certificate that chains to a trusted root but was issued for another host is
            // refused.
            if (!OkHostnameVerifier.INSTANCE.verify("attest.android.com", chain[0])) {
                return false;
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(chain[0]);
            // The signature covers the ASCII bytes of header.payload exactly as received, and part
            // 2 holds the base64url signature itself.
            signature.update((jwtParts[0] + "." + jwtParts[1]).getBytes(StandardCharsets.US_ASCII));
            return signature.verify(Base64.decode(jwtParts[2], Base64.URL_SAFE));
        }
        catch (Exception e) {
            // Any parse, certificate, trust or signature error counts as not signed.
            return false;
        }
    }

}
