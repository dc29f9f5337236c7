/*
 * Stores the app's local user state in one SQLite database: brand follows, recent search keywords,
 * and like or dislike flags for coupons, jokes and memes. The inner helper creates every table,
 * and openDatabase keeps the single writable handle that all other methods use, so it must be
 * called first or each later call fails on a null handle. Each write method looks for an existing
 * row with a select, then updates that row or inserts a new one, so a key normally has one row.
 * Each read method scans the matching rows and returns a boolean or a short list.
 */
package com.alnonor.offers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnonor.offers.beans.SearchKeyword;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DONDatabase {

    /**
     * File name the helper opens or creates in the app's database directory.
     */
    private static final String DB_NAME = "don";
    /**
     * Must match DbHelper.LIKE_DISLIKE_JOKES_TABLE_NAME and the table named in the joke queries,
     * because the table is created under this name but written and read under the others.
     */
    private static final String JOKE_TABLE_NAME = "like_dislike_jokes";
    private static final String MEMES_TABLE_NAME = "like_dislike_memes";
    /**
     * Raising this makes the helper run onUpgrade on devices that hold an older version.
     */
    private static final int DB_VERSION = 2;

    private SQLiteDatabase mDatabase;
    private DbHelper mDbHelper;

    public DONDatabase() {
    }

    /**
     * Getting the writable database runs onCreate on first install or onUpgrade after a version
     * change before returning, so all tables exist once this returns.
     */
    public void openDatabase(Context context) {
        mDbHelper = new DbHelper(context, DB_NAME, null, DB_VERSION);
        mDatabase = mDbHelper.getDatabase();
    }


    /**
     * Keeps one row per brand_id, with following stored as 1 or 0. The result is the count of
     * updated rows when a row already existed, else the new row id, or -1 if the insert fails, so
     * callers cannot read it as a row id in every case.
     */
    public long setFollowOrUnFollowBrand(String brandId, boolean follow) {

        ContentValues values = new ContentValues();
        values.put("brand_id", brandId);
        values.put("following", follow ? 1 : 0);

        long result;
        boolean isUpdate = false;
        String query = "select 1 from follow_brand where brand_id = ?";
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{brandId});
        if (mCursor.getCount() > 0) {
            isUpdate = true;
        }
        mCursor.close();
        if (isUpdate) {
            result = mDatabase.update(DbHelper.BRAND_FOLLOW_TABLE_NAME, values,
                    "brand_id = ?", new String[]{brandId});
        } else {
            result = mDatabase.insert(DbHelper.BRAND_FOLLOW_TABLE_NAME, null, values);
        }

        return result;
    }

    /**
     * A brand with no row reads as not followed. If several rows match, the last row the cursor
     * returns decides.
     */
    public boolean isBrandFollowing(String brandId) {
        int isFollow = 0;
        String query = "select following from follow_brand where brand_id = ?";
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{brandId});
        while (mCursor.moveToNext()) {
            isFollow = mCursor.getInt(mCursor.getColumnIndexOrThrow("following"));
        }
        return isFollow == 1;
    }

    /**
     * Stamps the keyword with the current time in milliseconds on every call, so searching again
     * for an old keyword moves it to the top of getSearchKeywordForText. An empty type leaves the
     * column out: an update then keeps the stored type and an insert leaves it NULL. A null type
     * throws on isEmpty.
     */
    public long addOrUpdateSearchKeyword(String keyword, String type) {
        ContentValues values = new ContentValues();
        values.put("timestamp", new Date().getTime());
        values.put("keyword", keyword);
        if (!type.isEmpty()) {
            values.put("type", type);
        }

        long result;
        boolean isUpdate = false;
        String query = "select 1 from search_keyword where keyword = ?";
        // Keyword matching here is exact, unlike the LIKE search below, so "shoes" and "Shoes" get
        // separate rows.
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{keyword});
        if (mCursor.getCount() > 0) {
            isUpdate = true;
        }
        mCursor.close();
        if (isUpdate) {
            result = mDatabase.update(DbHelper.SEARCH_KEYWORD_TABLE_NAME, values,
                    "keyword = ?", new String[]{keyword});
        } else {
            result = mDatabase.insert(DbHelper.SEARCH_KEYWORD_TABLE_NAME, null, values);
        }

        return result;
    }

    /**
     * Returns at most five stored keywords that contain the text, newest first. For "sho", the
     * pattern "%sho%" matches "shoes" and "workshop". An empty text gives the pattern "%%", which
     * returns the five most recent keywords. A % or _ typed by the user acts as a wildcard, and
     * SQLite's LIKE ignores case for ASCII letters by default.
     */
    public List<SearchKeyword> getSearchKeywordForText(String keyword) {
        List<SearchKeyword> list = new ArrayList<>();
        String query = "select * from search_keyword where keyword LIKE ? ORDER BY timestamp DESC LIMIT 5 ";
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{"%" + keyword + "%"});
        while (mCursor.moveToNext()) {
            String search_keyword = mCursor.getString(mCursor.getColumnIndexOrThrow("keyword"));
            // Reads null when the keyword was saved with an empty type.
            String search_type = mCursor.getString(mCursor.getColumnIndexOrThrow("type"));
            list.add(new SearchKeyword(search_keyword, search_type));
        }
        return list;
    }

    /**
     * Rows are keyed by the pair of uid and coupon_id. Setting like to 1 always clears dislike, so
     * the two flags are never both 1 in a row written here. The return value follows the same
     * update-count or row-id rule as setFollowOrUnFollowBrand.
     */
    public long setCouponLiked(int uid, String couponId) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("coupon_id", couponId);
        values.put("like", 1);
        values.put("dislike", 0);

        long result;
        boolean isUpdate = false;
        String query = "select 1 from like_dislike where uid = ? and coupon_id = ?";
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{Integer.toString(uid), couponId});
        if (mCursor.getCount() > 0) {
            isUpdate = true;
        }
        mCursor.close();
        if (isUpdate) {
            result = mDatabase.update(DbHelper.LIKE_DISLIKE_TABLE_NAME, values,
                    "uid = ? and coupon_id = ?", new String[]{Integer.toString(uid), couponId});
        } else {
            result = mDatabase.insert(DbHelper.LIKE_DISLIKE_TABLE_NAME, null, values);
        }

        return result;
    }

    /**
     * Mirror of setCouponLiked on the same row: dislike becomes 1 and like becomes 0, so a later
     * call of either one overwrites the earlier choice.
     */
    public long setCouponDisLiked(int uid, String couponId) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("coupon_id", couponId);
        values.put("like", 0);
        values.put("dislike", 1);

        long result;
        boolean isUpdate = false;
        String query = "select 1 from like_dislike where uid = ? and coupon_id = ?";
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{Integer.toString(uid), couponId});
        if (mCursor.getCount() > 0) {
            isUpdate = true;
        }
        mCursor.close();
        if (isUpdate) {
            result = mDatabase.update(DbHelper.LIKE_DISLIKE_TABLE_NAME, values,
                    "uid = ? and coupon_id = ?", new String[]{Integer.toString(uid), couponId});
        } else {
            result = mDatabase.insert(DbHelper.LIKE_DISLIKE_TABLE_NAME, null, values);
        }

        return result;
    }

    // whether the coupon is liked
    public boolean isCouponLiked(String couponId) {
        int isLike = 0;
        // Filters on coupon_id alone, so rows from every uid are scanned and the last one returned
        // sets the answer. No row reads as not liked.
        String query = "select like from like_dislike where coupon_id = ?";
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{couponId});
        while (mCursor.moveToNext()) {
            isLike = mCursor.getInt(mCursor.getColumnIndexOrThrow("like"));
        }
        return isLike == 1;
    }

    // whether the coupon is disliked
    public boolean isCouponDisLiked(String couponId) {
        int isDisLike = 0;
        // Same scan as isCouponLiked, but it reads the dislike flag, so a coupon with no row is
        // neither liked nor disliked.
        String query = "select dislike from like_dislike where coupon_id = ?";
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{couponId});
        while (mCursor.moveToNext()) {
            isDisLike = mCursor.getInt(mCursor.getColumnIndexOrThrow("dislike"));
        }
        return isDisLike == 1;
    }

    // For Jokes Like
    public long setJokesLiked(int uid, String couponId) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("coupon_id", couponId);
        values.put("like", 1);
        values.put("dislike", 0);

        long result;
        boolean isUpdate = false;
        String query = "select 1 from like_dislike_jokes where uid = ? and coupon_id = ?";
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{Integer.toString(uid), couponId});
        if (mCursor.getCount() > 0) {
            isUpdate = true;
        }
        mCursor.close();
        if (isUpdate) {
            result = mDatabase.update(DbHelper.LIKE_DISLIKE_JOKES_TABLE_NAME, values,
                    "uid = ? and coupon_id = ?", new String[]{Integer.toString(uid), couponId});
        } else {
            result = mDatabase.insert(DbHelper.LIKE_DISLIKE_JOKES_TABLE_NAME, null, values);
        }

        return result;
    }

    // for jokes
    public boolean isJokeLiked(String jokeId) {
        int isLike = 0;
        // The joke id is matched against coupon_id without a uid, as in isCouponLiked.
        String query = "select like from like_dislike_jokes where coupon_id = ?";
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{jokeId});
        while (mCursor.moveToNext()) {
            isLike = mCursor.getInt(mCursor.getColumnIndexOrThrow("like"));
        }
        return isLike == 1;
    }

    // For Memes Like
    public long setMemesLiked(int uid, String couponId) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("coupon_id", couponId);
        values.put("like", 1);
        values.put("dislike", 0);

        long result;
        boolean isUpdate = false;
        String query = "select 1 from like_dislike_memes where uid = ? and coupon_id = ?";
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{Integer.toString(uid), couponId});
        if (mCursor.getCount() > 0) {
            isUpdate = true;
        }
        mCursor.close();
        if (isUpdate) {
            result = mDatabase.update(DbHelper.LIKE_DISLIKE_MEMES_TABLE_NAME, values,
                    "uid = ? and coupon_id = ?", new String[]{Integer.toString(uid), couponId});
        } else {
            result = mDatabase.insert(DbHelper.LIKE_DISLIKE_MEMES_TABLE_NAME, null, values);
        }

        return result;
    }

    // for memes
    public boolean isMemesLiked(String memesId) {
        int isLike = 0;
        String query = "select like from like_dislike_memes where coupon_id = ?";
        Cursor mCursor = mDatabase.rawQuery(query, new String[]{memesId});
        while (mCursor.moveToNext()) {
            isLike = mCursor.getInt(mCursor.getColumnIndexOrThrow("like"));
        }
        return isLike == 1;
    }


    /**
     * Owns the schema. Every table is created with CREATE TABLE IF NOT EXISTS, so running the full
     * set of statements again is harmless.
     */
    private static class DbHelper extends SQLiteOpenHelper {

        /**
         * These names are used by the write methods, while the create methods for jokes and memes
         * use the outer class constants. The two sets must name the same tables.
         */
        private static final String BRAND_FOLLOW_TABLE_NAME = "follow_brand";
        private static final String LIKE_DISLIKE_TABLE_NAME = "like_dislike";
        private static final String SEARCH_KEYWORD_TABLE_NAME = "search_keyword";
        private static final String LIKE_DISLIKE_MEMES_TABLE_NAME = "like_dislike_memes";
        private static final String LIKE_DISLIKE_JOKES_TABLE_NAME = "like_dislike_jokes";


        public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Order does not matter, since no table refers to another.
            createLikeOrDisLikeTableForJokes(db);
            createLikeOrDisLikeTableForMemes(db);
            createLikeOrDisLikeTableForCoupon(db);
            createSearchKeywordTable(db);
            createFollowBrandTable(db);
        }

        /**
         * Runs the same create steps as onCreate. Because of IF NOT EXISTS, only tables missing
         * from the older version get created. Tables that already exist keep their columns and
         * rows, so a column change needs its own ALTER step here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createLikeOrDisLikeTableForJokes(db);
            createLikeOrDisLikeTableForMemes(db);
            createLikeOrDisLikeTableForCoupon(db);
            createSearchKeywordTable(db);
            createFollowBrandTable(db);
        }

        private void createLikeOrDisLikeTableForJokes(SQLiteDatabase db) {

            // The _id key is only a row counter; uniqueness of uid and coupon_id comes from the
            // select-then-update in the write methods and not from a constraint.
            final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                    + JOKE_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid INTEGER,"
                    + "coupon_id TEXT,"
                    + "like INTEGER,"
                    + "dislike INTEGER"
                    + ");";

            db.execSQL(CREATE_TABLE);
        }

        private void createLikeOrDisLikeTableForMemes(SQLiteDatabase db) {

            final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                    + MEMES_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid INTEGER,"
                    + "coupon_id TEXT,"
                    + "like INTEGER,"
                    + "dislike INTEGER"
                    + ");";

            db.execSQL(CREATE_TABLE);
        }

        private void createLikeOrDisLikeTableForCoupon(SQLiteDatabase db) {

            final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                    + LIKE_DISLIKE_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "uid INTEGER,"
                    + "coupon_id TEXT,"
                    + "like INTEGER,"
                    + "dislike INTEGER"
                    + ");";

            db.execSQL(CREATE_TABLE);
        }

        private void createSearchKeywordTable(SQLiteDatabase db) {

            final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                    + SEARCH_KEYWORD_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "keyword TEXT,"
                    + "type TEXT,"
                    + "timestamp LONG"
                    + ");";

            db.execSQL(CREATE_TABLE);
        }

        private void createFollowBrandTable(SQLiteDatabase db) {

            final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                    + BRAND_FOLLOW_TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "brand_id TEXT,"
                    + "following INTEGER"
                    + ");";

            db.execSQL(CREATE_TABLE);
        }

        /**
         * The first call opens or creates the file and runs onCreate or onUpgrade. Later calls
         * return the same open database.
         */
        protected SQLiteDatabase getDatabase() {
            return getWritableDatabase();
        }
    }

}
