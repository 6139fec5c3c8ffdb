package com.evrivo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evrivo.noreg.oxford.base_5322.english_arabic.EvriVoTabActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.LaunchApplication;
import com.evrivo.noreg.oxford.base_5322.english_arabic.R;
import com.evrivo.noreg.oxford.base_5322.english_arabic.TabGroupActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.TranslateActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsGeneralActivity;

import java.util.Locale;

// Shared static helpers: sizes, text, dialogs, codes and the opening of screens.
public final class Utils {
    private static Typeface typeface;

    private Utils() {
    }

    // --- sizes and text ---
    public static String formatSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    public static String formatSpeed(Context context, double bytesPerSecond) {
        return formatSize(context, (long) bytesPerSecond) + "/s";
    }

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
        return typeface;
    }

    /** Font size of list rows in sp, from the font size setting. */
    public static float getFontSize() {
        return getTextSize(ClientState.getFontSize(), SettingsGeneralActivity.textScaleLarge);
    }

    /** Text size of plain list rows in sp, from the font size setting. */
    public static float getTextSize() {
        return getTextSize(ClientState.getFontSize(), SettingsGeneralActivity.textScaleBase);
    }

    public static float getTextSize(int fontSize, float scale) {
        // The setting's range 65..285 gives 9..29 sp before scaling.
        return (9.0f + (fontSize - 65) / 11.0f) * scale;
    }

    public static boolean hasTextScaleResources(Context context) {
        return context.getResources().getIdentifier("xml_base_text_scale", "dimen", context.getPackageName()) != 0;
    }

    // --- dialogs and messages ---
    public static Context getDialogContext(Activity activity) {
        // A screen inside a tab group has no window of its own for a dialog: use the top screen.
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }

    public static AlertDialog showDialog(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.show();
        applyDialogStyle(dialog);
        return dialog;
    }

    public static AlertDialog createDialog(Activity activity, int messageId, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(getDialogContext(activity)).setTitle(R.string.dialog_title)
                .setMessage(messageId).setPositiveButton(R.string.ok, listener).create();
    }

    public static void applyDialogStyle(AlertDialog dialog) {
        // Called after show(), once the dialog's views exist: the app's font on message and buttons.
        Typeface face = getTypeface(dialog.getContext());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setTypeface(face);
        }
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null) {
                button.setTypeface(face);
            }
        }
    }

    public static void prepareDialog(AlertDialog dialog) {
        // A dialog with a text field: let it take the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        applyDialogStyle(dialog);
    }

    public static void showMessage(Activity activity, String message) {
        View view = LayoutInflater.from(activity).inflate(R.layout.message_dialog, null);
        ((TextView) view.findViewById(R.id.message)).setText(Html.fromHtml(message, new ResourceImageGetter(activity), null));
        showDialog(new AlertDialog.Builder(getDialogContext(activity)).setView(view).setPositiveButton(R.string.ok, null));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message, int iconId) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(android.R.drawable.toast_frame);
        view.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showWordNotFound(Activity activity) {
        showToast(activity, activity.getString(R.string.word_not_found));
    }

    public static void hideKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // --- settings, version, licence kind ---
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getAppVersion(Context context) {
        return AboutHelper.getVersion(context);
    }

    /** Subject of a mail to support; "$[VERSION_NUMBER]" in it stands for the app version. */
    public static String getMailSubject(Context context) {
        return context.getString(R.string.mail_subject);
    }

    /** The licence kind is fixed by the build (R.string.license_kind): "lvl" is the Play licence. */
    public static boolean isLvlLicense(Context context) {
        return "lvl".equals(context.getString(R.string.license_kind));
    }

    /** "guard" is a licence activated with a serial number (RegistrationActivity). */
    public static boolean isGuardLicense(Context context) {
        return "guard".equals(context.getString(R.string.license_kind));
    }

    // --- data and codes ---
    /** True for JPEG, PNG and GIF signatures. */
    public static boolean isImageData(byte[] data) {
        if (data == null || data.length < 4) {
            return false;
        }
        int b0 = data[0] & 0xff, b1 = data[1] & 0xff, b2 = data[2] & 0xff, b3 = data[3] & 0xff;
        return (b0 == 0xff && b1 == 0xd8 && b2 == 0xff)
                || (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G')
                || (b0 == 'G' && b1 == 'I' && b2 == 'F' && b3 == '8');
    }

    /** Trimmed and lower-cased, as the morphology base stores words. */
    public static String prepareWord(String word) {
        return word.trim().toLowerCase(Locale.ROOT);
    }

    /** The part of a base name after its last '_' ("sound_enUK" gives "enUK"), or the whole name. */
    public static String getDictCode(String baseName) {
        return baseName.substring(baseName.lastIndexOf('_') + 1);
    }

    /** Up to four ASCII characters packed big-endian into an int ("enar"). */
    public static int codeToId(String code) {
        int id = 0;
        for (int i = 0; i < code.length() && i < 4; i++) {
            id = (id << 8) | (code.charAt(i) & 0xff);
        }
        return id;
    }

    /** The language id of the first two letters of a dictionary or direction id's code. */
    public static int getLanguageId(int dictionaryId) {
        // Codes of four letters: the first two are the high bytes.
        char[] code = {(char) ((dictionaryId >>> 24) & 0xff), (char) ((dictionaryId >>> 16) & 0xff)};
        return Language.fromCode(new String(code)).getId();
    }

    // --- screens ---
    /** Opens TranslateActivity for the item (in the tab group when there is one). */
    public static void openWord(Activity activity, WordItem item) {
        Dictionary dictionary = ((LaunchApplication) activity.getApplication()).getLauncher().getDictionary();
        Intent intent = new Intent(activity, TranslateActivity.class)
                .putExtra("word", item.getWord())
                .putExtra("part", item.getPartOfSpeech())
                .putExtra("wordIndex", item.getWordIndex())
                .putExtra("directionId", item.getDirectionId())
                .putExtra("listIndex", dictionary == null ? 0 : dictionary.getListIndex())
                .putExtra("position", item.getPosition());
        TabGroupActivity group = getTabGroup(activity);
        if (group != null) {
            group.startChildActivity("translate", intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Opens the help page of the language at the section of the info entry's position. */
    public static void openHelp(Activity activity, int languageId, int position) {
        launchActivity(activity, new Intent(activity, com.evrivo.noreg.oxford.base_5322.english_arabic.CustomHelpActivity.class)
                .putExtra("language", languageId).putExtra("position", position));
    }

    /** True when the assets hold a help page written in the UI language. */
    public static boolean hasCustomHelp(Context context) {
        try {
            return java.util.Arrays.asList(context.getAssets().list("help"))
                    .contains(ClientState.getLanguage().getCode() + ".html");
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static void launchActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** Starts intent as a child of the enclosing TabGroupActivity, or as a plain activity. */
    public static void startActivity(Activity activity, Intent intent) {
        TabGroupActivity group = getTabGroup(activity);
        if (group != null) {
            group.startChildActivity(intent.getComponent().getClassName(), intent);
        } else {
            activity.startActivity(intent);
        }
    }

    public static TabGroupActivity getTabGroup(Activity activity) {
        for (Activity parent = activity.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TabGroupActivity) {
                return (TabGroupActivity) parent;
            }
        }
        return null;
    }

    public static TabGroupActivity getParentGroup(Activity activity) {
        return getTabGroup(activity);
    }

    /** Restarts from the tab activity when the launcher has no dictionary; true when it did. */
    public static boolean restartIfNeeded(Activity activity, Launcher launcher) {
        if (launcher != null && launcher.getDictionary() != null) {
            return false;
        }
        // Inside the tabs the tab activity is the start already; it shows why the base is missing.
        if (activity.getParent() == null) {
            activity.startActivity(new Intent(activity, EvriVoTabActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
            activity.finish();
        }
        return true;
    }
}
