package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalladex.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.utils.RETimeFormatter;

/**
 * Store announcement card showing the store logo, store name, relative send time, subject and
 * message.
 */
public class UIBStoreAnnouncement extends AbstractUIB<UIBStoreAnnouncement.Params> {
    private AbstractWebImageView imageView;
    private TextView authorTextView, dateTextView, subjectTextView, messageTextView;

    public UIBStoreAnnouncement(Context context){
        super(context);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.ui_block_store_announcement;
    }

    @Override
    protected void initView(View v) {
        this.imageView = (AbstractWebImageView) v.findViewById(R.id.component_ui_block_store_announcement_imageview);
        this.authorTextView = (TextView) v.findViewById(R.id.component_ui_block_store_announcement_author_textview);
        this.dateTextView = (TextView) v.findViewById(R.id.component_ui_block_store_announcement_date_textview);
        this.subjectTextView = (TextView) v.findViewById(R.id.component_ui_block_store_announcement_subject_textview);
        this.messageTextView = (TextView) v.findViewById(R.id.component_ui_block_store_announcement_message_textview);

    }

    @Override
    public void setParams(Params params) {
        super.setParams(params);
        // With no announcement set, only the base params are applied, and the text and image views
        // keep whatever they showed before.
        if (params.storeAnnouncement == null){
            return;
        }
        this.imageView.setBitmapUrl(params.storeAnnouncement.store_logo_url);
        this.authorTextView.setText(params.storeAnnouncement.store_name);
        // sent_time is read as epoch seconds, not milliseconds.
        this.dateTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.REDate.fromEpochSeconds(params.storeAnnouncement.sent_time)));
        this.subjectTextView.setText(params.storeAnnouncement.subject);
        this.messageTextView.setText(params.storeAnnouncement.message);
    }

    public static class Params extends AbstractUIBParams<UIBStoreAnnouncement> {
        /**
         * Public and mutable; it stays null until setStoreAnnouncement is called.
         */
        public StoreAnnouncement storeAnnouncement;
        public Params(Context context) {
            super(context);
        }
        public Params setStoreAnnouncement(StoreAnnouncement storeAnnouncement) {
            this.storeAnnouncement = storeAnnouncement;
            return this;
        }

    }
}
