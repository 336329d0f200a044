/*
 * Shows a list of catalog entries under a fixed header row and opens the image page for the entry
 * the user taps. Before setting the layout, it reads the shared image list from ImageDataHolder
 * and calls finish() when that list is null or empty. CatalogListAdapter supplies the rows, and
 * taps come back to onItemClick, which shifts the position past the header.
 */
package com.baidu.guidebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.guidebook.adapter.CatalogListAdapter;
import com.baidu.guidebook.utils.IntentUtils;
import com.baidu.thailand.R;

public class CatalogActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String TAG = "CatalogListActivity";

    private TextView mTopText;
    private ListView mListViewCatalog;
    private String[] mImages = null;

    protected static final int REQUEST_SHARE_SETTING = 0;

    protected static final int MSG_BIND_START = 1;

    protected static final int MSG_BIND_FINISHED = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ImageDataHolder.images is a static array that loadImageList fills. This activity reads
        // it but never loads it itself.
        mImages = ImageDataHolder.images;
        if (mImages == null || mImages.length == 0) {
            finish();
        }

        setContentView(R.layout.catalog_list);

        mTopText = (TextView) findViewById(R.id.catalog_top_text);
        mTopText.getPaint().setFakeBoldText(true);

        LayoutInflater inflater = LayoutInflater.from(this);

        View header = inflater.inflate(R.layout.cata_list_header, null);
        mListViewCatalog = (ListView) findViewById(R.id.catalog_list);

        // The header is added before setAdapter, which older ListView versions require. The header
        // then takes position 0 in click callbacks.
        mListViewCatalog.addHeaderView(header);

        CatalogListAdapter adapter =
                new CatalogListAdapter(this);
        mListViewCatalog.setAdapter(adapter);
        mListViewCatalog.setOnItemClickListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position 0 is the list header
        if (position >= 1) {
            // The header takes position 0, so the row at position 1 opens image page 0.
            IntentUtils.showImagePage(this, position - 1);
        }
    }
}
