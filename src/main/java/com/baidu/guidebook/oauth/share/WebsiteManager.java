/*
 * Keeps the OAuth credentials of three share sites, one in-memory object per site name, in step
 * with a local SQLite table named website. A single instance comes from getInstance. setContext
 * must run before any database method, because it creates the helper and copies each stored row
 * onto the matching site object. bindWebsite writes a site's current credentials by update or
 * insert, unbindWebsite and resetDB delete rows and blank the in-memory credentials, and deleteDB
 * drops the table. The static map methods translate between site names and the bit values 1, 2 and
 * 4.
 */
package com.baidu.guidebook.oauth.share;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class WebsiteManager {
    private Context mContext;
    private String mCurrentWebsiteName;
    private WebsiteOpenHelper mDbHelper;
    /**
     * Keyed by the exact names Sina, Tencent and Renren and filled once in the constructor, so a
     * lookup of any other name returns null.
     */
    private HashMap<String, Website> mWebsites = new HashMap<String, Website>();

    /**
     * Created lazily in getInstance; the constructor is private.
     */
    private static WebsiteManager mInstance = null;

    /**
     *
     * @return 返回网站管理器实例
     */
    public static WebsiteManager getInstance() {
        // The class lock makes the null check and the creation one step, so concurrent first calls
        // get the same object.
        synchronized (WebsiteManager.class) {
            if (mInstance == null) {
                mInstance = new WebsiteManager();
            }
        }
           
        return mInstance;
    }

    /**
     * 把网站bit值映射成网站名称
     *
     * @param aBit 网站bit值
     * @return 网站名称
     */
    public static String mapBitToWebsiteName(int aBit) {
        String ret = "";

        // Only exact single values match: 2 gives Tencent, while 3 or 0 falls through and returns
        // the empty string.
        switch (aBit) {
            case 1: {
                ret = "Sina";
                break;
            }
            case 2: {
                ret = "Tencent";
                break;
            }
            case 4: {
                ret = "Renren";
                break;
            }
        }

        return ret;
    }

    /**
     * 把网站名称映射成网站bit值
     *
     * @param aName 网站名称
     * @return 网站bit值
     */
    public static int mapWebsiteNameToBit(String aName) {
        int ret = 0;

        // The comparison is case-sensitive, so 'sina' returns 0, and aName must not be null
        // because equals is called on it.
        if (aName.equals("Sina")) {
            ret = 1;
        } else if (aName.equals("Tencent")) {
            ret = 2;
        } else if (aName.equals("Renren")) {
            ret = 4;
        }

        return ret;
    }

    /**
     * 构造函数
     */
    private WebsiteManager()
    {
        //实例化网站对象
        SinaSite sina = new SinaSite();
        // These keys are the names stored in the name column and used by every lookup below.
        mWebsites.put("Sina", sina);

        TencentSite tencent = new TencentSite();
        mWebsites.put("Tencent", tencent);

        RenrenSite renren = new RenrenSite();
        mWebsites.put("Renren", renren);
    }

    public void bindWebsite(String aWebsiteName) {
        // Chooses update or insert by whether a row for this name already exists, so this path
        // writes at most one row per site; the object written is the one from the map, with
        // whatever credentials were set on it.
        if (checkWebsiteBound(aWebsiteName)) {
            updateWebsite(getWebsite(aWebsiteName));
        } else {
            saveWebsite(getWebsite(aWebsiteName));
        }
    }

    /**
     * 根据网站名称判断该网站是否已绑定：即本地是否有该网站的认证信息
     *
     * @param aWebsiteName 网站名称
     * @return 是否已绑定
     */
    private boolean checkWebsiteBound(String aWebsiteName) {
        boolean ret = false;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // The name goes in as a bound parameter, and any returned row counts as bound.
        Cursor cursor = db.rawQuery("select * from website where name=?", new String[]{aWebsiteName});
        if (cursor != null){
            if (cursor.moveToFirst()) {
                ret = true;
            }

            cursor.close();
        }

        return ret;
    }

    public void deleteDB() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        String sql = "DROP TABLE IF EXISTS website";
        try {
        	db.execSQL(sql);
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        }
        // The Website objects stay, with their credentials cleared, as unbindWebsite leaves them.
        for (Website website : mWebsites.values()) {
            website.setOAuthInfo("", "", "");
        }
    }

    public void finish() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    public int getCount() {
        int ret = 0;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // count(*) yields exactly one row, so the result of moveToFirst is not checked.
        Cursor cursor = db.rawQuery("select count(*) from website", null);
        if (cursor != null) {
            cursor.moveToFirst();
            ret = cursor.getInt(0);

            cursor.close();
        }

        return ret;
    }

    public Website getCurrentWebsite() {
        // Null until setCurrentWebsite has been called with a registered name.
        return mWebsites.get(mCurrentWebsiteName);
    }

    public Website getWebsite(String aName) {
        return mWebsites.get(aName);
    }

    /**
     * 从本地存储系统中读取已绑定的网站信息
     */
    private void loadWebsites() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from website", null);

        if (cursor != null) {
            // On an empty table moveToFirst leaves the cursor after the last row, and the loop
            // body never runs.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String userId = cursor.getString(cursor.getColumnIndex("userid"));
                String accessToken = cursor.getString(cursor.getColumnIndex("token"));
                String accessSecret = cursor.getString(cursor.getColumnIndex("secret"));

                // Each row's credentials overwrite those already held by the site object of the
                // same name.
                mWebsites.get(name).setOAuthInfo(userId, accessToken, accessSecret);

                cursor.moveToNext();
            }

            cursor.close();
        }
    }

    public void resetDB() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Deletes every row but keeps the schema, so bindWebsite can insert again at once.
        String sql = "delete from website";
        try {
            db.execSQL(sql);
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        }
        // Unlike deleteDB, the table survives; the in-memory sites read as unbound.
        for (Website website : mWebsites.values()) {
            website.setOAuthInfo("", "", "");
        }
    }

    private void saveWebsite(Website aWebsite) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // A null or empty user id is stored as the literal text userid, so the column always
        // receives a non-empty value.
        String userId = "userid";
        if (aWebsite.getUserId() != null && !aWebsite.getUserId().equals("")) {
            userId = aWebsite.getUserId();
        }
        String sql = "insert into website(name,userid,token,secret) values (?,?,?,?)";
        try {
            db.execSQL(sql, new Object[]{aWebsite.getName(), userId,
                    aWebsite.getAccessToken(), aWebsite.getAccessSecret()});
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context context) {
        mContext = context;
        // Each call builds a new helper and reloads the stored rows onto the site objects.
        mDbHelper = new WebsiteOpenHelper(mContext);
        loadWebsites();
    }

    /**
     * 设置当前网站
     *
     * @param aWebsiteName 网站名称
     */

    public void setCurrentWebsite(String aWebsiteName) {
        // The name is not checked against the map.
        mCurrentWebsiteName = aWebsiteName;
    }

    /**
     * 解除网站的绑定：即在本地删除该网站的认证信息
     *
     * @param aWebsiteName 网站名称
     */

    public void unbindWebsite(String aWebsiteName) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Clears both the row and the in-memory credentials; the name must be registered, because
        // the map lookup result is used directly.
        String sql = "delete from website where name=?";
        try {
            db.execSQL(sql, new Object[]{aWebsiteName});
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        }

        Website website = mWebsites.get(aWebsiteName);
        website.setOAuthInfo("", "", "");
    }

    private void updateWebsite(Website aWebsite) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Same user id substitution as in saveWebsite.
        String userId = "userid";
        if (aWebsite.getUserId() != null && !aWebsite.getUserId().equals("")) {
            userId = aWebsite.getUserId();
        }
        // Matches the row by name and leaves the name column as it is.
        String sql = "update website set userid=?, token=?, secret=? where name=?";
        try {
            db.execSQL(sql, new Object[]{userId,
                    aWebsite.getAccessToken(), aWebsite.getAccessSecret(), aWebsite.getName()});
        } catch (android.database.SQLException e) {
            e.printStackTrace();
        }
    }
}
