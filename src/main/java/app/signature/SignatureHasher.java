/*
 * Builds a fingerprint string from the running app's own signing certificates: each one is SHA-1
 * hashed and Base64 encoded, and the entries are joined with colons.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.jvm.internal.Intrinsics;

public final class SignatureHasher{

    public static final SignatureHasher instance = new SignatureHasher();

    private SignatureHasher(){

    }
    public static final String signatureHash(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        try {
            Signature[] signature = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            StringBuilder sb = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            for (Signature signature2 : signature) {
                md.update(signature2.toByteArray());
                // digest() also resets md, so each entry covers only that certificate's bytes.
                // Base64.DEFAULT ends each entry with a newline.
                String encodedData = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                sb.append(encodedData);
                sb.append(":");
            }
            // Removes the trailing colon, so two certificates give A\n:B\n; with no entries the
            // builder stays empty.
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
