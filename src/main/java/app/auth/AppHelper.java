/*
 * Holds the app's sign-in state and the signed-in user's profile attributes in static fields
 * shared across the process, so callers never need an instance. Setters for the access token,
 * Cognito sub, social provider id and identity provider write both the field and PrefsStore; the
 * matching getters fall back to PrefsStore only while the field is still null. init must run
 * first, because it creates the Cognito user pool and the collections that addUserAttribute and
 * the display getters use. Each addUserAttribute call stores the pair, then rebuilds the list rows
 * and their parallel key list from the whole attribute map.
 */
package app.auth;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import prefs.PrefsStore;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.regions.Regions;

import items.AttributeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppHelper {

    /**
     * Parallel to displayItems: index i holds the attribute key shown in row i. It stays null
     * until buildDisplayItems first runs, so getAttributeNames can return null before any
     * attribute is added.
     */
    private static List<String> attributeNames;

    /**
     * The stored value is read but not copied into the field, so each call made while the field is
     * null reads PrefsStore again; with nothing stored the result is an empty string.
     */
    public static String getAccessToken() {
        if (accessToken == null) {
            return PrefsStore.getString("Access Token", "");
        }
        return accessToken;
    }

    public static List<String> getAttributeNames() {
        return attributeNames;
    }

    /**
     * Throws when no attribute has been added yet, because the list is still null, or when
     * position is outside the row range.
     */
    public static String getAttributeName(int position) {
        return attributeNames.get(position);
    }

    public static String getCognitoSub() {
        if (cognitoSub == null) {
            return PrefsStore.getString("Cognito Sub", "");
        }
        return cognitoSub;
    }

    /**
     * Saved to PrefsStore by constant name and read back with valueOf; Nothing is what
     * getIdentityProvider reports when no provider has been saved.
     */
    public enum IdentityProvider {
        Cognito,
        Google,
        Facebook,
        Apple,
        Nothing
    }

    public static String getUserName() {
        return userName;
    }

    public static int getDisplayCount() {
        return displayCount;
    }

    private static String userName;

    private static String cognitoSub = null;
    private static IdentityProvider identityProvider;
    private static Map<String, String> userAttributes;

    public static IdentityProvider getIdentityProvider() {
        if (identityProvider == null) {
            String ids = PrefsStore.getString(IDENTITY_PROVIDER_KEY, IdentityProvider.Nothing.toString());

            // Only a saved string that exactly matches a constant name parses; any other text
            // makes valueOf throw IllegalArgumentException.
            IdentityProvider idp = IdentityProvider.valueOf(ids);
            return idp;

        }
        return identityProvider;
    }

    // Social Identity provider user ID
    public static String getSocialIdpId() {
        if (socialIdpId == null) {
            return PrefsStore.getString("Social idp ID", "");
        }
        return socialIdpId;
    }

    private static String socialIdpId;

    private static boolean formDirty;

    private static Set<String> seenKeys;

    private static List<AttributeItem> cachedItems;

    private static List<AttributeItem> pendingItems;

    private static List<AttributeItem> displayItems;

    private static Map<String, String> attributeValues;

    private static CognitoDevice currentDevice;

    private static CognitoDevice rememberedDevice;

    private static boolean editMode;

    private static boolean initialized;

    private static int displayCount;

    private static List<String> requiredAttributes;

    private static Map<String, String> keyToLabel;

    private static Map<String, String> labelToKey;

    private static List<String> standardAttributeKeys;

    private static List<AttributeItem> itemList;

    private static AppHelper instance;

    private static CognitoUserPool userPool;

    private static String idToken;

    public static String getUserEmail() {
        return userEmail;
    }

    private static String userEmail = "";

    private static String accessToken = null;

    private static boolean loading;

    private static final Regions defaultRegion = Regions.US_EAST_1;

    private static boolean busy;

    public static AttributeItem getDisplayItem(int position) {
        // Positions past the end return a blank placeholder instead of throwing; negative
        // positions still throw. Requires init to have created displayItems.
        if (position >= displayItems.size()) {
            return new AttributeItem(" ", " ", " ", Color.BLACK, Color.DKGRAY, Color.parseColor("#37A51C") , 0, null);
        }
        return displayItems.get(position);
    }



    public static int getDisplayItemCount() {
        return displayItems.size();
    }

    public static CognitoUserPool getUserPool() {
        return userPool;
    }

    /**
     * Unlike getDisplayItem, a position at or past the end throws IndexOutOfBoundsException
     * instead of returning a blank row.
     */
    public static AttributeItem getItem(int pos) {
        return displayItems.get(pos);
    }

    /**
     * Keeps the text before the first "(", so "Incorrect username or password. (Service: X)" gives
     * "Incorrect username or password. ". A null or empty message gives "Internal Error".
     */
    public static String errorMessage(Exception ex) {
        Log.e("AppHelper", " -- Error: " + ex.toString());
        Log.getStackTraceString(ex);

        String message = "Internal Error";

        if (ex.getMessage() != null) {
            if (ex.getMessage().length() > 0) {
                message = ex.getMessage().split("\\(")[0];
                if (message.length() > 0) {
                    return message;
                }
            }
        }
        return message;
    }

    public static void setAccessToken(String accessToken) {
        AppHelper.accessToken = accessToken;
        PrefsStore.putString("Access Token", accessToken);
    }

    /**
     * setSocialIdpId stores "Cognito_<sub>_<device>" in memory and in PrefsStore alike. For sub
     * "abc" on "Google Pixel 7", both hold "Cognito_abc_Google Pixel 7".
     */
    public static void setCognitoSub(String cognitoSub_) {
        cognitoSub = cognitoSub_;
        setSocialIdpId("Cognito_" + cognitoSub_);
        PrefsStore.putString("Cognito Sub", cognitoSub_);
        PrefsStore.putString("Social idp ID", socialIdpId);
    }

    /**
     * labelToKey and keyToLabel are exact inverses over the same seven keys, so a key added to one
     * must also be added to the other. standardAttributeKeys holds five of them and leaves out the
     * two verified flags. This runs on every init call, including the calls that return early.
     */
    private static void initAttributeMaps() {
        standardAttributeKeys = new ArrayList<>();
        standardAttributeKeys.add("middle_name");
        standardAttributeKeys.add("family_name");
        standardAttributeKeys.add("nickname");
        standardAttributeKeys.add("phone_number");
        standardAttributeKeys.add("email");

        labelToKey = new HashMap<>();
        labelToKey.put("Family name", "family_name");
        labelToKey.put("Nick name", "nickname");
        labelToKey.put("Phone number", "phone_number");
        labelToKey.put("Phone number verified", "phone_number_verified");
        labelToKey.put("Email verified", "email_verified");
        labelToKey.put("Email", "email");
        labelToKey.put("Middle name", "middle_name");

        keyToLabel = new HashMap<>();
        keyToLabel.put("family_name", "Family name");
        keyToLabel.put("nickname", "Nick name");
        keyToLabel.put("phone_number", "Phone number");
        keyToLabel.put("phone_number_verified", "Phone number verified");
        keyToLabel.put("email_verified", "Email verified");
        keyToLabel.put("email", "Email");
        keyToLabel.put("middle_name", "Middle name");
    }

    public static void init(Context appContext) {

        initAttributeMaps();

        // The first call sets both fields, so later calls return here and keep the collections and
        // flags already in use; the reset below runs only on the first call.
        if (instance != null && userPool != null) {
            return;
        }

        if (instance == null) {
            instance = new AppHelper();
        }

        if (userPool == null) {
            userPool = new CognitoUserPool(appContext,
                    "YOUR_USER_POOL_ID",
                    "YOUR_CLIENT_ID",
                    "YOUR_CLIENT_SECRET",
                    defaultRegion);
        }

        formDirty = false;

        busy = false;

        editMode = false;

        loading = false;

        // Fresh empty collections. displayItems must exist before getDisplayItem or
        // getDisplayItemCount is called, or they throw NullPointerException.
        seenKeys = new HashSet<>();

        cachedItems = new ArrayList<>();

        pendingItems = new ArrayList<>();

        displayItems = new ArrayList<>();

        attributeValues = new HashMap<>();

        currentDevice = null;

        rememberedDevice = null;

        initialized = false;
        itemList = new ArrayList<>();
    }

    /**
     * Rebuilds displayItems, attributeNames and displayCount from scratch, so the three stay
     * aligned and displayCount equals the row count. For attributes {email, email_verified,
     * nickname} and required [email, phone_number], the rows are email marked Required and
     * nickname in map order, then a blank Required phone_number row: three rows in all.
     */
    private static void buildDisplayItems() {

        displayCount = 0;
        displayItems = new ArrayList<>();
        // The names follow the items, so a row's position gives its attribute's name.
        attributeNames = new ArrayList<>();
        int rectColor = Color.parseColor("#329AD6");
        int requiredColor = rectColor;
        // HashMap iteration order is unspecified, so row order can change as attributes are added.
        for (Map.Entry<String, String> entry : userAttributes.entrySet()) {
            // The two verified flags get no row of their own but stay in userAttributes.
            if ("phone_number_verified".equals(entry.getKey())
                    || "email_verified".equals(entry.getKey())) {
                continue;
            }
            String req = "";
            if (requiredAttributes != null && requiredAttributes.contains(entry.getKey())) {
                req = "Required";
            }
            AttributeItem attributeItem = new AttributeItem(entry.getKey(), entry.getValue(), req,
                    Color.BLACK,
                    Color.DKGRAY,
                    rectColor,
                    0,
                    null);
            displayItems.add(attributeItem);
            attributeNames.add(entry.getKey());
            if (requiredAttributes != null && requiredAttributes.size() != 1) {
            }
            displayCount++;
        }
        if (requiredAttributes == null) {
            return;
        }
        for (String item : requiredAttributes) {
            // Required keys the user already has were marked in the first loop; only the missing
            // ones get an empty-valued row here.
            if (userAttributes.containsKey(item)) {
                continue;
            }
            AttributeItem attributeItem =
                    new AttributeItem(item, "", "Required",
                            Color.BLACK, Color.DKGRAY,
                            requiredColor, 0, null);
            displayItems.add(attributeItem);
            attributeNames.add(item);
            displayCount++;
        }
    }

    public static void setIdentityProvider(IdentityProvider idp) {
        identityProvider = idp;
        PrefsStore.putString(IDENTITY_PROVIDER_KEY, idp.toString());
    }


    public static void setIdToken(String idToken_) {
        idToken = idToken_;
    }

    /**
     * Requires init, which creates attributeValues. Adding an existing key replaces its value
     * without adding a row, because the rows are rebuilt from the map each time.
     */
    public static void addUserAttribute(String key, String val) {
        if (userAttributes == null) {
            userAttributes = new HashMap<>();
        }
        userAttributes.put(key, val);
        attributeValues.put(key, val);
        buildDisplayItems();
    }


    public static void setUserEmail(String userEmail) {
        AppHelper.userEmail = userEmail;
    }

    private static String IDENTITY_PROVIDER_KEY = "Identity Provider";
    /**
     * Every stored id ends with "_" and the device name, whatever prefix the caller passes:
     * "FB_42" becomes "FB_42_" followed by the device name.
     */
    public static void setSocialIdpId(String socialIdpId) {

        AppHelper.socialIdpId = socialIdpId + "_" + Authenticator.getDeviceName();
        PrefsStore.putString("Social idp ID", AppHelper.socialIdpId);
    }

    /**
     * Because setCognitoSub runs first, it replaces any "Google_" or "FB_" social id with the
     * "Cognito_" form built from sub. AwsUserService calls this from its background thread after a
     * social sign-in lookup.
     */
    public static void updateSignInInfo(String sub, String token, IdentityProvider insist,
                                        String email) {
        Log.e("AppHelper", "updateSignInInfo: email=" + email);
        AppHelper.setCognitoSub(sub);
        AppHelper.setAccessToken(token);
        AppHelper.setIdentityProvider(insist);
        // The email is kept only in memory; unlike the other three values, it is not written to
        // PrefsStore.
        AppHelper.setUserEmail(email);
    }



}
