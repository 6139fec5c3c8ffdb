/*
 * Shows a word's article and moves between neighbouring headwords of its list. onCreate reads the
 * word from the intent extras, registers this screen with the launcher and calls show. show
 * records shownItem and has the launcher build the article with a BaseBuilder. The HTML comes back
 * through showTranslation, which loads it into currentPage, adds the word to history once and
 * reports the outcome to pageStatus. The ViewSwitcher holds the pages, one TranslateImpl per
 * child, and a swipe flips to the other child and makes it currentPage.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import com.evrivo.core.Launcher;
import com.evrivo.core.Utils;
import com.evrivo.core.WordItem;
import com.evrivo.core.data.AddToFavoritesManager;
import com.evrivo.core.data.FavoritesManager;
import com.evrivo.noreg.oxford.base_5322.english_arabic.widget.FavoritesDialog;
import com.evrivo.noreg.oxford.base_5322.english_arabic.widget.SwitcherLayout;
import com.evrivo.translation.TranslateImpl;
import com.evrivo.translation.builder.BaseBuilder;

/**
 * The article screen: builds the article of the word that Utils.openWord names off the UI thread,
 * shows it in the current page, and swipes to the neighbouring headwords of the list it came from.
 */
public class TranslateActivity extends ThemeActivity implements View.OnClickListener {
    public enum TranslateDirection {
        NEXT,
        PREVIOUS;

        /** A forward (leftward) swipe goes to the next headword. */
        public static TranslateDirection fromSwipe(boolean forward) {
            return forward ? NEXT : PREVIOUS;
        }
    }

    /**
     * The ways a page load ends: onPageLoaded with the shown item, onPageEmpty for empty HTML, or
     * onPageError from the web view client that all pages share.
     */
    public interface OnPageStatus {
        void onPageLoaded(WordItem item);

        void onPageEmpty();

        void onPageError();
    }

    ViewSwitcher viewSwitcher;
    /**
     * The page now visible; openNeighbour moves it to the switcher's displayed child.
     */
    TranslateImpl currentPage;
    final Handler handler = new Handler();
    /**
     * refreshTranslation resets this to false before each build.
     */
    boolean hasHiddenElements;

    private Launcher launcher;
    private TranslateImpl[] pages;
    /**
     * Every load outcome of every page goes to this one listener.
     */
    private final OnPageStatus pageStatus = new TranslatePageStatusListener(this);
    /**
     * The alert opened by showHideAlert, kept so that dismissHideAlert can close it; null when
     * none is open.
     */
    private AlertDialog hideAlert;
    /** The list the word came from, or -1 (then there is nothing to swipe to). */
    private int listIndex;
    /**
     * The item whose article is being built or shown; historyItem is the last item added to
     * history.
     */
    WordItem shownItem;
    private WordItem historyItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the restart check, so a screen that returns early still has its
        // content view.
        setContentView(R.layout.translate);
        launcher = ((LaunchApplication) getApplication()).attachLauncher(this);
        if (Utils.restartIfNeeded(this, launcher)) {
            return;
        }
        viewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
        GestureDetector detector = new GestureDetector(this, new TranslateGestureListener(this));
        // One client serves all pages, so a load error in any of them reaches
        // pageStatus.onPageError, whichever page is current.
        WebViewClient client = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                pageStatus.onPageError();
            }
        };
        // One TranslateImpl per switcher child, in child order, so pages[i] belongs to child i; a
        // ViewSwitcher holds at most two children.
        pages = new TranslateImpl[viewSwitcher.getChildCount()];
        for (int i = 0; i < pages.length; i++) {
            SwitcherLayout layout = (SwitcherLayout) viewSwitcher.getChildAt(i);
            layout.setGestureDetector(detector);
            layout.setFillingListener(new TranslateFillingListener(this));
            WebView view = (WebView) layout.getChildAt(0);
            view.setWebViewClient(client);
            // The page script reaches this object under the name hider, so the article's script
            // has to use that name.
            view.addJavascriptInterface(new TranslateJsBridge(this), "hider");
            pages[i] = new TranslateImpl(this, view);
        }
        // The first child is the one the switcher shows at start.
        currentPage = pages[0];
        findViewById(R.id.hidden_button).setOnClickListener(new TranslateClickListener(this));
        for (int id : new int[] {R.id.favorites_button, R.id.practice_button, R.id.record_button, R.id.stop_button, R.id.play_button}) {
            findViewById(id).setOnClickListener(this);
        }

        Intent intent = getIntent();
        // Every extra defaults to -1 when missing; a listIndex or position of -1 makes canSwipe
        // refuse.
        listIndex = intent.getIntExtra("listIndex", -1);
        WordItem item = new WordItem();
        item.setWord(intent.getStringExtra("word"));
        item.setPart(intent.getStringExtra("part"));
        item.setWordIndex(intent.getIntExtra("wordIndex", -1));
        item.setDirectionId(intent.getIntExtra("directionId", -1));
        item.setPosition(intent.getIntExtra("position", -1));
        item.setDirection(launcher.getDictManager().getDirection(item.getDirectionId()));
        // Registered before show, so the launcher knows this screen while the article is built.
        launcher.setTranslateActivity(this);
        show(item);
    }

    /** Shows progress and builds the item's article; BuilderTask hands the HTML to showTranslation. */
    final void show(WordItem item) {
        // show sets shownItem first because refreshTranslation builds from it.
        shownItem = item;
        refreshTranslation();
    }

    public final void hideProgress() {
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    public final void showTranslation(String html) {
        // For null or empty HTML the page is left as it was, nothing goes into history, and only
        // onPageEmpty is reported.
        if (TextUtils.isEmpty(html)) {
            pageStatus.onPageEmpty();
            return;
        }
        currentPage.getWebView().loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // Compared by identity: rebuilding the same item through refreshTranslation does not add
        // it again, while a new WordItem for the same word does.
        if (historyItem != shownItem) {
            launcher.getHistoryManager().addToHistory(shownItem);
            historyItem = shownItem;
        }
        pageStatus.onPageLoaded(shownItem);
        // Posted, so it runs after this call has returned and the page load has started.
        handler.post(new TranslateFocusRunnable(this));
    }

    /** Enables the commands that fit the shown page and, on the practice screen, its recording state. */
    public final void updateControls() {
        TranslateImpl page = currentPage;
        findViewById(R.id.favorites_button).setEnabled(page.getWebView().getTag() != null);
        // Record and stop exclude each other: while the page records, only stop is enabled.
        findViewById(R.id.record_button).setEnabled(!page.isRecording());
        findViewById(R.id.stop_button).setEnabled(page.isRecording());
        findViewById(R.id.play_button).setEnabled(page.canPlay());
    }

    final View getInputView() {
        return viewSwitcher;
    }

    /** Builds the shown article again (font size or view settings changed). */
    public final void refreshTranslation() {
        // The flag and the toggle are cleared before each build, so neither carries over from the
        // previous article.
        hasHiddenElements = false;
        showHideToggle(this, false);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // The builder gets shownItem as it is now; a later show replaces the field but not the
        // item of a build already started.
        launcher.buildTranslation(new BaseBuilder(this, launcher.getDictionary(), launcher.getSoundEngine(), shownItem));
    }

    public final TranslateImpl getTranslator() {
        return currentPage;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every command acts on the shown word.
        String word = shownItem.getWord();
        if (id == R.id.favorites_button) {
            FavoritesManager favorites = new FavoritesManager();
            FavoritesDialog dialog = new FavoritesDialog(Utils.getDialogContext(this), FavoritesManager.queryFolders(this), favorites, shownItem);
            dialog.setAddToFavoritesManager(new AddToFavoritesManager(this, favorites));
            dialog.show();
        } else if (id == R.id.practice_button) {
            // The extras mirror the ones onCreate reads, with this screen's listIndex added, so
            // the practice screen gets the same word and list.
            Utils.startActivity(this, new Intent(this, MediaTranslateActivity.class)
                    .putExtra("word", word)
                    .putExtra("part", shownItem.getPartOfSpeech())
                    .putExtra("wordIndex", shownItem.getWordIndex())
                    .putExtra("directionId", shownItem.getDirectionId())
                    .putExtra("listIndex", listIndex)
                    .putExtra("position", shownItem.getPosition()));
        } else if (id == R.id.record_button) {
            currentPage.record(word);
        } else if (id == R.id.stop_button) {
            currentPage.stopRecord(word);
        } else if (id == R.id.play_button) {
            currentPage.playRecord(word);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 204: back from the view options that the hidden-elements alert opened.
        if (requestCode == 204) {
            refreshTranslation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (launcher != null) {
            // Registers again on every return, so the launcher points at this screen whenever it
            // is in front.
            launcher.setTranslateActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the launcher still points here, so another article screen's registration
        // is not undone.
        if (launcher != null && launcher.getTranslateActivity() == this) {
            launcher.setTranslateActivity(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts once, on key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key down, so the default Back handling does not run for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // Inside a tab group, Back pops the group's child stack, which leaves the tab when only
        // one child is left; standalone, the screen just finishes.
        if (isChild()) {
            Utils.getParentGroup(this).goBack();
        } else {
            finish();
        }
        return true;
    }

    /** There is a neighbour in that direction of the list the shown word came from. */
    static boolean canSwipe(TranslateActivity activity, boolean forward) {
        int position = activity.shownItem.getPosition();
        int next = position + (forward ? 1 : -1);
        // For example, position 0 going backward gives next -1 and false; a listIndex or position
        // of -1 also gives false.
        if (activity.listIndex < 0 || position < 0 || next < 0) {
            return false;
        }
        // This also makes the word's list the dictionary's current list, and getCount below counts
        // that list. With 10 headwords, position 9 going forward gives next 10 and false.
        // openNeighbour selects no list itself and reads from the current one.
        activity.launcher.getDictionary().setCurrentList(activity.listIndex);
        return next < activity.launcher.getDictionary().getCount();
    }

    /** The new page slides in from the side the swipe came from. */
    static void animateSwipe(TranslateActivity activity, boolean forward, float delta) {
        // Going forward, the new page enters from one parent width to the right while the old one
        // leaves one width to the left; going backward mirrors both.
        int side = forward ? 1 : -1;
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, side, Animation.RELATIVE_TO_PARENT, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -side,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        // Both animations last 300 ms, so the two pages move together.
        in.setDuration(300);
        out.setDuration(300);
        activity.viewSwitcher.setInAnimation(in);
        activity.viewSwitcher.setOutAnimation(out);
    }

    /** Shows the neighbouring headword of the list in the other page. */
    static void openNeighbour(TranslateActivity activity, TranslateDirection direction) {
        // The neighbour's position in the dictionary's current list: the shown position plus one
        // for NEXT, minus one for PREVIOUS.
        int position = activity.shownItem.getPosition() + (direction == TranslateDirection.NEXT ? 1 : -1);
        WordItem item = activity.launcher.getDictionary().getWord(null, position, false);
        // With two children, showNext flips to the other page and currentPage follows the
        // displayed child, so the pages alternate on each swipe.
        activity.viewSwitcher.showNext();
        activity.currentPage = activity.pages[activity.viewSwitcher.getDisplayedChild()];
        // The neighbour's article is built into the page that is now current, with progress shown.
        activity.show(item);
    }

    static void showHideToggle(TranslateActivity activity, boolean hasHidden) {
        activity.findViewById(R.id.hidden_button).setVisibility(hasHidden ? View.VISIBLE : View.GONE);
    }

    /** The one-time alert: open the view options, or show or hide the hidden parts here. */
    static void showHideAlert(TranslateActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.getDialogContext(activity))
                .setMessage(R.string.translate_hidden_alert)
                .setPositiveButton(R.string.translate_view_options, new TranslateSettingsDialogListener(activity))
                .setNegativeButton(R.string.translate_toggle, new TranslateDismissListener(activity));
        activity.hideAlert = Utils.showDialog(builder);
    }

    static void dismissHideAlert(TranslateActivity activity) {
        // Does nothing when no alert is kept; afterwards the field is null, so a second call does
        // nothing either.
        if (activity.hideAlert != null) {
            activity.hideAlert.dismiss();
            activity.hideAlert = null;
        }
    }

    /** The page script shows the hidden parts, or hides them again. */
    static void toggleHiddenElements(TranslateActivity activity) {
        // Runs the script's toggleHidden function in the current page only; the other page is left
        // alone.
        activity.currentPage.getWebView().loadUrl("javascript:toggleHidden()");
    }

    static void showNotFound(TranslateActivity activity) {
        // The progress bar is hidden before the message, so the screen does not keep showing
        // progress.
        activity.hideProgress();
        Utils.showWordNotFound(activity);
    }
}
