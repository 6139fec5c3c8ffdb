/*
 * Lets the user pick the bases to download and the storage to hold them, then starts the download.
 * loadItems builds a DownloadSelectedItem for each non-embedded base from BaseManager and measures
 * what each storage already holds, and refreshCheckBoxes selects the words items and the requested
 * sound items. recomputeTotals sums the size and the stored bytes of the selected items on the
 * chosen Storage, and updateStorageOptions enables only storages with room for the rest, picks a
 * default and sets the start button. Starting either opens DownloadProgressActivity with the
 * chosen ids or, when the launching intent named ids, sends the records to BaseLoaderService and
 * finishes. The nested Storage enum maps each storage to its path, space, radio button and numeric
 * id.
 */
package com.evrivo.noreg.oxford.base_5322.english_arabic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrivo.core.ClientState;
import com.evrivo.core.Language;
import com.evrivo.core.StartThread;
import com.evrivo.core.StorageOptions;
import com.evrivo.core.Utils;
import com.evrivo.core.loadbase.BaseLoaderService;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.core.loadbase.BaseManager.Base;
import com.evrivo.core.loadbase.BaseManager.BaseType;
import com.evrivo.core.loadbase.DownloadDataManager;
import com.evrivo.core.loadbase.DownloadUtils;
import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsSoundActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import android.app.Activity;
import android.os.StatFs;

public class DownloadSelectedActivity extends LogoutActivity implements View.OnClickListener {
    
    /**
     * Source of the base list and of the combined WORDS size.
     */
    private BaseManager baseManager;
    
    /**
     * Chosen storage; starts as EXTERNAL and decides which stored size sumSizes adds.
     */
    DownloadSelectedActivity.Storage storage;
    
    private CheckBox wordsCheckBox;
    private CheckBox firstSoundBox;
    private CheckBox secondSoundBox;
    private TextView totalText;
    private RadioButton externalRadio;
    private RadioButton internalSdRadio;
    private RadioButton internalRadio;
    private Button backButton;
    private Button downloadButton;
    /**
     * The two sound boxes in order; refreshCheckBoxes pairs the sound item at index i with the box
     * at index i.
     */
    private CheckBox[] soundBoxes;
    
    /**
     * Selected total size and bytes already on the chosen storage; zeroed and refilled by
     * recomputeTotals.
     */
    StorageTotals totals;

    /**
     * One DownloadSelectedItem per non-embedded base, built on the first loadItems call and kept
     * afterwards, so selections survive onResume.
     */
    List items;
    /**
     * Ids from the downloadItems extra, or an empty list; when empty, startDownload opens the
     * progress screen and refreshCheckBoxes shows no sound box.
     */
    ArrayList requestedIds;

    private ArrayList tempList;

    public DownloadSelectedActivity() {
        storage = DownloadSelectedActivity.Storage.EXTERNAL;
        tempList = new ArrayList(3);
    }

    /**
     * Adds the storage path in parentheses only when StorageOptions.count is above 1, so with a
     * single storage the label shows no path.
     */
    private static String storageLabel(DownloadSelectedActivity.Storage option) {
        
        if (StorageOptions.count > 1) 
            return "(" + option.path() + ") "; 
        else 
            return "";
    }

    /**
     * Filters items by base type and keeps their order, which refreshCheckBoxes relies on to pair
     * sound items with boxes.
     */
    private List itemsOfType(BaseManager.BaseType type) {
        List result = new ArrayList();
        
        for (Object obj : items) {
            DownloadSelectedItem item = (DownloadSelectedItem) obj;
            if (item.type == type) {
                result.add(item);
            }
        }
        
        return result;
    }

    /**
     * When external media is mounted, makes the base directories for storage ids 1 and 3, which
     * Storage.storageId gives to EXTERNAL and INTERNAL_SD; directories that already exist are left
     * alone, and id 2 is not handled here.
     */
    public static void createStorageDirs(Context context) {
        String mediaState = Environment.getExternalStorageState();
        
        if (mediaState.equals(Environment.MEDIA_MOUNTED)) {
            int[] storageIds = new int[]{1, 3};
            
            for (int storageId : storageIds) {
                String path = StartThread.getBaseDir(context, storageId);
                File directory = new File(path);
                
                if (!directory.exists()) {
                    directory.mkdirs();
                }
            }
        }
    }

    /**
     * Fills the download_size_of string with the total first and the already stored size second.
     */
    private void updateTotalText(StorageTotals totals) {
        String formatted = getString(R.string.download_size_of, 
            Utils.formatSize(this, totals.totalSize), 
            Utils.formatSize(this, totals.storedSize));
        
        totalText.setText(formatted);
    }

    /**
     * Measures what is already present on each storage: internalSize for id 2, externalSize for
     * id 1 and internalSdSize for id 3. The directory is measured first, and when it gives 0 the
     * single file path is measured instead. Removable storages are measured only when available,
     * so otherwise their fields keep earlier values.
     */
    private void updateItemSizes(DownloadSelectedItem item) {
        item.internalSize = DownloadUtils.sizeOf(item.getDirPath(this, 2));
        
        if (item.internalSize == 0L) {
            item.internalSize = DownloadUtils.sizeOf(item.getPath(this, 2));
        }
        
        if (DownloadSelectedActivity.Storage.EXTERNAL.isAvailable()) {
            item.externalSize = DownloadUtils.sizeOf(item.getDirPath(this, 1));
            
            if (item.externalSize == 0L) {
                item.externalSize = DownloadUtils.sizeOf(item.getPath(this, 1));
            }
        }
        
        if (DownloadSelectedActivity.Storage.INTERNAL_SD.isAvailable()) {
            item.internalSdSize = DownloadUtils.sizeOf(item.getDirPath(this, 3));
            
            if (item.internalSdSize == 0L) {
                item.internalSdSize = DownloadUtils.sizeOf(item.getPath(this, 3));
            }
        }
    }

    /**
     * Adds each item's full size to totalSize and, for the chosen storage only, what that storage
     * already holds to storedSize; for example, items of 200 and 100 bytes with 50 and 0 bytes
     * stored add 300 and 50. Callers zero the totals first.
     */
    private void sumSizes(List items, StorageTotals totals) {
        Iterator iter = items.iterator();
        
        while (iter.hasNext()) {
            DownloadSelectedItem item = (DownloadSelectedItem) iter.next();
            totals.totalSize += item.size;
            
            switch (storage) {
                case INTERNAL:
                    totals.storedSize += item.internalSize;
                    break;
                case INTERNAL_SD:
                    totals.storedSize += item.internalSdSize;
                    break;
                case EXTERNAL:
                    totals.storedSize += item.externalSize;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first call builds items; later calls only re-measure stored sizes, so the item objects
     * and their selected flags are kept.
     */
    private void loadItems() {
        List bases = baseManager.getBases();
        
        if (items != null && !items.isEmpty()) {
            Iterator iter = items.iterator();
            
            while (iter.hasNext()) {
                DownloadSelectedItem item = (DownloadSelectedItem) iter.next();
                updateItemSizes(item);
            }
        } else {
            items = new ArrayList(bases.size());
            Iterator iter = bases.iterator();
            
            while (iter.hasNext()) {
                BaseManager.Base base = (BaseManager.Base) iter.next();
                
                // Embedded bases are skipped, so only bases that must be fetched are listed.
                if (!base.isEmbedded()) {
                    DownloadSelectedItem item = new DownloadSelectedItem(this, base);
                    updateItemSizes(item);
                    
                    items.add(item);
                }
            }
        }
    }

    /**
     * Recomputes totals from the current selections, then redraws the total text and the footer;
     * the storage radio buttons are not re-checked here.
     */
    static void refreshSelection(DownloadSelectedActivity activity) {
        activity.recomputeTotals();
        activity.updateTotalText(activity.totals);
        activity.updateFooter();
    }

    /**
     * The chosen storage is saved as base and sound storage only while some WORDS item is not
     * installed.
     */
    static void startDownload(DownloadSelectedActivity activity) {
        int storageId = activity.storage.storageId();
        
        if (!activity.allWordsInstalled()) {
            ClientState.setBaseStorage(storageId);
            ClientState.setSoundStorage(storageId);
        }
        
        ArrayList<String> ids = new ArrayList<>(6);
        
        for (Object obj : activity.items) {
            DownloadSelectedItem item = (DownloadSelectedItem) obj;
            
            // Only selected items are queued, and each is given the storage id before any download
            // starts.
            if (item.selected) {
                ids.add(item.id);
                item.assignStorage(activity, storageId);
            }
        }
        
        // Directories are made before either branch below starts downloading.
        createStorageDirs(activity);
        
        // With no requested ids, the progress screen starts the service itself from these ids;
        // otherwise the records go straight to BaseLoaderService,
        // SettingsSoundActivity.saveRunDownload records the running download, and this screen
        // finishes.
        if (activity.requestedIds.isEmpty()) {
            Intent intent = new Intent(activity, DownloadProgressActivity.class);
            intent.putStringArrayListExtra("ids", ids);
            intent.putExtra("download", true);
            activity.startActivity(intent);
        } else {
            List downloads = new DownloadDataManager(activity).getDownloads(ids);
            ArrayList parcelableList = new ArrayList(downloads);
            Intent intent = new Intent(activity, BaseLoaderService.class);
            intent.putParcelableArrayListExtra("data", parcelableList);
            activity.startService(intent);
            SettingsSoundActivity.saveRunDownload(activity, true);
            activity.finish();
        }
    }

    /**
     * True when every WORDS item reports installed, and also when there are no WORDS items.
     */
    final boolean allWordsInstalled() {
        boolean allInstalled = true;
        
        for (Object obj : items) {
            DownloadSelectedItem item = (DownloadSelectedItem) obj;
            
            if (item.type == BaseManager.BaseType.WORDS) {
                // &= keeps checking the rest; a single uninstalled WORDS item makes the result
                // false.
                allInstalled &= item.isInstalled(this);
            }
        }
        
        return allInstalled;
    }

    /**
     * When words are missing, the words box shows the combined WORDS size and all WORDS items are
     * selected whatever the box state; otherwise the box is hidden.
     */
    private void refreshCheckBoxes() {
        if (!allWordsInstalled()) {
            long wordsSize = baseManager.getTotalSize(BaseManager.BaseType.WORDS);
            String wordsText = getString(R.string.download_words_base, Utils.formatSize(this, wordsSize));
            wordsCheckBox.setText(wordsText);
            
            List wordsItems = itemsOfType(BaseManager.BaseType.WORDS);
            Iterator iter = wordsItems.iterator();
            
            while (iter.hasNext()) {
                DownloadSelectedItem item = (DownloadSelectedItem) iter.next();
                item.selected = true;
            }
        } else {
            wordsCheckBox.setVisibility(View.GONE);
        }
        
        List soundItems = itemsOfType(BaseManager.BaseType.SOUND);
        
        // Both sound boxes start hidden; a box is shown, checked and tied to its item only for a
        // requested, uninstalled sound item at the same index.
        for (CheckBox checkBox : soundBoxes) {
            checkBox.setVisibility(View.GONE);
        }
        
        for (int i = 0; i < soundItems.size(); i++) {
            DownloadSelectedItem item = (DownloadSelectedItem) soundItems.get(i);
            
            if (requestedIds.contains(item.id) && !item.isInstalled(this)) {
                CheckBox checkBox = soundBoxes[i];
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
                item.selected = true;
                
                // Language codes not in the switch fall back to the English name.
                int langResId = R.string.lang_english;
                switch (Language.fromCode(item.language)) {
                    case English:
                        langResId = R.string.lang_english;
                        break;
                    case French:
                        langResId = R.string.lang_french;
                        break;
                    case German:
                        langResId = R.string.lang_german;
                        break;
                    case Italian:
                        langResId = R.string.lang_italian;
                        break;
                    case Russian:
                        langResId = R.string.lang_russian;
                        break;
                    case Spanish:
                        langResId = R.string.lang_spanish;
                        break;
                    case Chinese:
                        langResId = R.string.lang_chinese;
                        break;
                    default:
                        break;
                }
                
                String langName = getString(langResId);
                String soundText = getString(R.string.download_sound_base, 
                    langName, 
                    Utils.formatSize(this, item.size));
                
                checkBox.setText(soundText);
                // The tag links the box to its item so the box's listener can reach that item.
                checkBox.setTag(item);
            }
        }
    }

    /**
     * Opens LoadBase and passes the requested ids on unchanged.
     */
    static void openLoadBase(DownloadSelectedActivity context) {
        Intent intent = new Intent(context, LoadBase.class);
        intent.putStringArrayListExtra("downloadItems", context.requestedIds);
        context.startActivity(intent);
    }

    private void bindCheckBoxListeners() {
        for (CheckBox checkBox : soundBoxes) {
            checkBox.setOnCheckedChangeListener(new DownloadSelectedCheckListener(this));
        }
    }

    private void bindRadioListeners() {
        RadioButton[] radioButtons = new RadioButton[]{externalRadio, internalRadio, internalSdRadio};
        
        for (RadioButton radioButton : radioButtons) {
            radioButton.setOnCheckedChangeListener(
                new DownloadSelectedStorageListener(this));
        }
    }

    /**
     * Start is enabled only when the selection has a non-zero size; updateStorageOptions can still
     * disable it when no storage has room.
     */
    final void recomputeTotals() {
        List selectedItems = new ArrayList(5);
        Iterator iter = items.iterator();
        
        while (iter.hasNext()) {
            DownloadSelectedItem item = (DownloadSelectedItem) iter.next();
            
            if (item.selected) {
                selectedItems.add(item);
            }
        }
        
        totals.totalSize = 0L;
        totals.storedSize = 0L;
        
        sumSizes(selectedItems, totals);
        
        downloadButton.setEnabled(totals.totalSize > 0L);
    }

    final void refreshAll() {
        updateStorageOptions();
        updateTotalText(totals);
    }

    /**
     * Storages with no path are hidden. Each storage is enabled only when its free bytes exceed
     * the bytes still to fetch, totalSize minus storedSize on the chosen storage; for example, 300
     * total with 50 stored needs more than 250 free. A checked storage without room shows a
     * no-room toast and is unchecked.
     */
    private void updateStorageOptions() {
        // Enabled first so that recomputeTotals decides from the selection alone.
        downloadButton.setEnabled(true);
        
        DownloadSelectedActivity.Storage[] storages = DownloadSelectedActivity.Storage.values();
        
        for (DownloadSelectedActivity.Storage storage : storages) {
            RadioButton radioButton = storage.radioButton(this);
            int visibility = storage.isAvailable() ? View.VISIBLE : View.GONE;
            radioButton.setVisibility(visibility);
        }
        
        recomputeTotals();
        
        for (DownloadSelectedActivity.Storage storage : storages) {
            long availableBytes = storage.availableBytes();
            long requiredSpace = totals.totalSize - totals.storedSize;
            
            boolean enabled = availableBytes > requiredSpace;
            
            RadioButton radioButton = storage.radioButton(this);
            radioButton.setEnabled(enabled);
            
            if (!enabled) {
                if (radioButton.isChecked()) {
                    Utils.showToast(this, getString(R.string.download_no_room));
                }
                
                radioButton.setChecked(false);
            }
        }
        
        // Read after storages without room were unchecked, so such a storage no longer blocks the
        // default choice below.
        boolean anyChecked = externalRadio.isChecked() 
            || internalRadio.isChecked() 
            || internalSdRadio.isChecked();
        
        // Start stays enabled only when at least one storage has room; once disabled by
        // recomputeTotals it stays disabled.
        if (downloadButton.isEnabled()) {
            boolean shouldEnable = externalRadio.isEnabled() 
                || internalRadio.isEnabled() 
                || internalSdRadio.isEnabled();
            
            downloadButton.setEnabled(shouldEnable);
        }
        
        // With nothing checked, the first enabled choice is checked, in the order external,
        // internal SD, internal; removable storages must also be available.
        if (DownloadSelectedActivity.Storage.EXTERNAL.isAvailable() && externalRadio.isEnabled() && !anyChecked) {
            externalRadio.setChecked(true);
        } else if (DownloadSelectedActivity.Storage.INTERNAL_SD.isAvailable() && internalSdRadio.isEnabled() && !anyChecked) {
            internalSdRadio.setChecked(true);
        } else if (internalRadio.isEnabled() && !anyChecked) {
            internalRadio.setChecked(true);
        }
        
        updateFooter();
    }

    /**
     * Rebuilds the footer on each call: the details text under a DisabledUrlSpan, grayed and
     * disabled whenever the start button is disabled, with a new DownloadSelectedStartListener for
     * taps.
     */
    final void updateFooter() {
        TextView footerText = (TextView) findViewById(R.id.download_selected_footer_text);
        footerText.setOnClickListener(new DownloadSelectedStartListener(this));
        
        DisabledUrlSpan linkSpan = new DisabledUrlSpan(this, "");
        
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.download_details));
        builder.setSpan(linkSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        boolean enabled = downloadButton.isEnabled();
        
        if (!enabled) {
            ForegroundColorSpan grayColor = new ForegroundColorSpan(Color.GRAY);
            builder.setSpan(grayColor, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        footerText.setEnabled(enabled);
        footerText.setText(builder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_selected_start_button:
                DownloadUtils.confirmDownload(this, 
                    new DownloadSelectedConfirmListener(this), 
                    totals.totalSize, 
                    totals.storedSize);
                break;
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.download_selected_screen);
        setTitle(R.string.download_screen_title);
        // Result code 2 is set first, so it is what the caller gets unless another setResult
        // follows.
        setResult(2);
        
        baseManager = BaseManager.getInstance(this);
        totals = new StorageTotals();
        
        requestedIds = getIntent().getStringArrayListExtra("downloadItems");
        
        // A missing extra becomes an empty list, so later contains and isEmpty calls need no null
        // check.
        if (requestedIds == null) {
            requestedIds = new ArrayList(1);
        }
        
        // Items are loaded before the views are bound because refreshCheckBoxes and
        // updateStorageOptions read them.
        loadItems();
        
        wordsCheckBox = (CheckBox) findViewById(R.id.download_selected_check_base);
        firstSoundBox = (CheckBox) findViewById(R.id.download_selected_check_sound1);
        secondSoundBox = (CheckBox) findViewById(R.id.download_selected_check_sound2);
        totalText = (TextView) findViewById(R.id.download_selected_storage_total_size);
        externalRadio = (RadioButton) findViewById(R.id.download_selected_storage_external);
        internalSdRadio = (RadioButton) findViewById(R.id.download_selected_storage_internal_sd);
        internalRadio = (RadioButton) findViewById(R.id.download_selected_storage_internal);
        backButton = (Button) findViewById(R.id.back_button);
        downloadButton = (Button) findViewById(R.id.download_selected_start_button);
        
        backButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        
        soundBoxes = new CheckBox[]{firstSoundBox, secondSoundBox};
        
        // Listeners are bound before refreshCheckBoxes checks boxes, so checking a box there also
        // reaches DownloadSelectedCheckListener.
        bindCheckBoxListeners();
        bindRadioListeners();
        refreshCheckBoxes();
        updateStorageOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Re-measures the stored sizes, then labels each radio button with the free and total
        // space of its storage before refreshAll.
        loadItems();
        
        String externalLabel = getString(R.string.storage_removable_label, 
            storageLabel(DownloadSelectedActivity.Storage.EXTERNAL),
            Utils.formatSize(this, DownloadSelectedActivity.Storage.EXTERNAL.availableBytes()),
            Utils.formatSize(this, DownloadSelectedActivity.Storage.EXTERNAL.totalBytes()));
        externalRadio.setText(externalLabel);
        
        String internalSdLabel = getString(R.string.storage_removable_label, 
            storageLabel(DownloadSelectedActivity.Storage.INTERNAL_SD),
            Utils.formatSize(this, DownloadSelectedActivity.Storage.INTERNAL_SD.availableBytes()),
            Utils.formatSize(this, DownloadSelectedActivity.Storage.INTERNAL_SD.totalBytes()));
        internalSdRadio.setText(internalSdLabel);
        
        String internalLabel = getString(R.string.storage_internal_label, 
            Utils.formatSize(this, DownloadSelectedActivity.Storage.INTERNAL.availableBytes()),
            Utils.formatSize(this, DownloadSelectedActivity.Storage.INTERNAL.totalBytes()));
        internalRadio.setText(internalLabel);
        
        refreshAll();
    }

    /**
     * Three storages; in each switch below INTERNAL is the fallthrough case.
     */
    public enum Storage {

        INTERNAL,
        EXTERNAL,
        INTERNAL_SD;

        /**
         * Block size times the total or available block count from StatFs on path(); the product
         * is a long.
         */
        private long statBytes(boolean total) {
            StatFs stats = new StatFs(path());
            long blockSize = stats.getBlockSize();
            long blocks = total ? stats.getBlockCount() : stats.getAvailableBlocks();
            return blockSize * blocks;
        }

        public final long availableBytes() {
            return statBytes(false);
        }

        public final RadioButton radioButton(Activity activity) {
            return (RadioButton) activity.findViewById(radioButtonId());
        }

        public final long totalBytes() {
            return statBytes(true);
        }

        /**
         * A removable storage uses its first listed path when available and
         * StartThread.getDefaultStoragePath otherwise; INTERNAL uses the data directory.
         */
        public final String path() {
        
            switch (this) {

            case INTERNAL_SD:
                return isAvailable() ? (String) StorageOptions.internalSdPaths.get(0) : StartThread.getDefaultStoragePath();

            case EXTERNAL:
                return isAvailable() ? (String) StorageOptions.externalPaths.get(0) : StartThread.getDefaultStoragePath();
            }

            return Environment.getDataDirectory().getPath();
        }

        /**
         * INTERNAL is always available; the others need at least one path in StorageOptions.
         */
        public final boolean isAvailable() {

            switch (this) {
            case INTERNAL_SD:
                return !StorageOptions.internalSdPaths.isEmpty();

            case EXTERNAL:
                return !StorageOptions.externalPaths.isEmpty();
            }

            return true;
        }

        public final int radioButtonId() {

            switch (this) {

            case INTERNAL_SD:
                return R.id.download_selected_storage_internal_sd;

            case EXTERNAL:
                return R.id.download_selected_storage_external;
            }

            return R.id.download_selected_storage_internal;
        }

        /**
         * Ids passed to ClientState, DownloadSelectedItem.assignStorage and createStorageDirs:
         * EXTERNAL 1, INTERNAL 2, INTERNAL_SD 3.
         */
        public final int storageId() {

            switch (this) {

            case INTERNAL_SD:
                return 3;

            case EXTERNAL:
                return 1;
            }

            return 2;
        }

    }
}
