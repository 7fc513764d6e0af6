/*
 * Binds one button option in a list and decides what a tap does. onClick logs an analytics event
 * and records this holder on the adapter. Below Android 13, if write-storage permission is
 * declared but not granted, it shows a rationale or requests the permission; otherwise it calls
 * applyOrDownload. That method applies a status-2 item through the adapter and leaves status 1
 * alone. Any other status queues a zip download whose progress goes to the download callback.
 */
package app.theme.holder;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ButtonAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ikeyboard.theme.love.heart.neon.R;
import com.bralerix.themecreator.model.ButtonItem;
import com.bralerix.ui.BaseActivity;
import download.ButtonDownloadManager;
import downloader.DownloadTask;
import downloader.Downloader;
import fragment.CustomButtonFragment;
import permission.PermissionUtils;
import session.CreatorSession;

import java.io.File;

public final class CustomButtonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View layoutView;
    public AppCompatImageButton button;
    public View progressLayout;
    public View retryLayout;
    public View selectedCircle;
    /**
     * The item this row shows. applyOrDownload does nothing while it is null.
     */
    public ButtonItem buttonItem;
    /**
     * Must be a ButtonAdapter, because applyOrDownload casts it to one to apply the item.
     */
    public ButtonActionHost host;
    public CustomButtonFragment fragment;
    /**
     * Also cast to ButtonAdapter in onClick, where the holder stores itself as the adapter's
     * clicked holder.
     */
    public ButtonHolderCallback holderCallback;
    public DownloadCallback downloadCallback;

    public CustomButtonHolder(View view, ButtonActionHost actionHost, DownloadCallback downloadCallback, CustomButtonFragment fragment, ButtonHolderCallback listener) {
        super(view);
        this.host = actionHost;
        this.downloadCallback = downloadCallback;
        this.layoutView = view.findViewById(R.id.view_custom_theme_button_item_button_layout);
        this.button = (AppCompatImageButton)view.findViewById(R.id.view_custom_theme_button_item_button);
        this.button.setOnClickListener(this);
        this.selectedCircle = view.findViewById(R.id.view_custom_theme_button_item_selected_circle);
        this.selectedCircle.setOnClickListener(this);
        this.progressLayout = view.findViewById(R.id.view_custom_theme_button_item_progress_layout);
        this.retryLayout = view.findViewById(R.id.view_custom_theme_button_item_retry_layout);
        this.retryLayout.setOnClickListener(this);
        this.fragment = fragment;
        this.holderCallback = listener;
    }

    public final void applyOrDownload() {
        if (this.buttonItem == null) {
            return;
        }
        int status = this.buttonItem.getStatus();
        // Status 1 goes straight to the session report, status 2 applies the item through the
        // adapter, and any other value starts a download.
        if (status != 1) {
            if (status != 2) {
                // Download the button package as a zip and register the callback for its progress.
                ButtonDownloadManager manager = ButtonDownloadManager.getInstance();
                ButtonItem item = this.buttonItem;
                DownloadCallback callback = this.downloadCallback;
                File file = new File(manager.getDownloadDir(), item.getId() + ".zip");
                DownloadTask task = Downloader.Holder.INSTANCE.createTask(item.getDownloadUrl(), file.getAbsolutePath());
                // The manager receives the task's events, and the request tag carries the item
                // itself.
                task.setListener(manager);
                task.priority = 10;
                task.request.tag = item;
                Downloader.Holder.INSTANCE.enqueue(task);
                // The callback is registered under the item id and the initial 0 progress is sent
                // while holding the map's lock. Other code that synchronizes on callbacks
                // therefore sees both steps together.
                synchronized (manager.callbacks) {
                    manager.callbacks.put(item.getId(), callback);
                    callback.onProgress(0, item);
                }
            } else {
                ((ButtonAdapter)this.host).applyButton(this.buttonItem);
            }
        }
        CreatorSession.getInstance().onButtonClick();
        if (!this.buttonItem.isFlat()) {
            this.buttonItem.isNormal();
        }
    }

    @Override
    public final void onClick(View view) {
        // The placeholder entry ignores taps entirely, analytics included.
        if ("placeholder_id".equals(this.buttonItem.getId())) {
            return;
        }
        Context context = view.getContext();
        this.buttonItem.getId();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = androidx.appcompat.widget.b_2.b("layout", "customized", "item", "click_button_info");
        bundle.putString("operate_type", "event");
        firebaseAnalytics.logEvent("click_button_info", bundle);
        ((ButtonAdapter)this.holderCallback).clickedHolder = this;
        BaseActivity baseActivity = (BaseActivity)view.getContext();
        // The storage check matters only below Android 13 and only when the permission is
        // declared. If it is declared but not granted, the tap goes to the permission flow instead
        // of applying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && PermissionUtils.isDeclared(baseActivity, "android.permission.WRITE_EXTERNAL_STORAGE") && !PermissionUtils.isGranted(baseActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (this.fragment.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                baseActivity.showPermissionRationale(baseActivity.getString(R.string.permission_rationale_write_external_storage_content, new Object[]{baseActivity.getString(com.kika.modulesystem.R.string.app_name)}), new PermissionRationaleListener(this));
            } else {
                // Request code 4 identifies this request when the fragment receives the permission
                // result.
                this.fragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
            }
            // The tap is reported to the session here as well, so it counts even though nothing is
            // applied yet.
            CreatorSession.getInstance().onButtonClick();
            if (!this.buttonItem.isFlat()) {
                this.buttonItem.isNormal();
            }
        } else if (this.button != null) {
            this.applyOrDownload();
        }
    }

    public interface ButtonHolderCallback {
    }

    public interface DownloadCallback {
        void onProgress(int progress, ButtonItem item);
    }

    public interface ButtonActionHost {
    }
}
