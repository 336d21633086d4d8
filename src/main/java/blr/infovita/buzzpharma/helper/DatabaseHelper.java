/*
 * Keeps the app's local carts and favourites in one SQLite file with four tables. The prescription
 * cart holds image URIs, the non-prescription cart holds product rows keyed by an autoincrement
 * cartId, favourites holds item ids, and the manual entry table holds tag, description, quantity
 * and notes. Each method gets the database from getWritableDatabase and runs one insert, query,
 * update or delete. Values come in as ZyweeData and go out as ManualItem, NonPrescriptionCart,
 * PrescriptionCart, strings or Uris. Inserts into the non-prescription cart and favourites run a
 * duplicate check first. A version change drops and recreates all four tables.
 */
package blr.infovita.buzzpharma.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import blr.infovita.buzzpharma.Activity.NonPrescription.ManualItem;
import blr.infovita.buzzpharma.Activity.Order.NonPrescriptionCart;
import blr.infovita.buzzpharma.Activity.Order.PrescriptionCart;
import blr.infovita.buzzpharma.SetterGetter.ZyweeData;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper opens the file on the first getWritableDatabase call. It runs onCreate when the
 * file has no tables yet and onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on existing installs, which deletes every stored
     * cart row and favourite.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "zywee.db";
    public static final String TABLE_NON_PRESCRIPTION_CART = "NonPrescriptionCartTable";
    public static final String TABLE_PRESCRIPTION_CART = "PrescriptionCartTable";
    public static final String TABLE_MANUAL_CART = "ManualEntryTable";
    public static final String KEY_QUANTITY = "quantity";
    public static final String KEY_BRAND = "brand_name";
    public static final String KEY_PRICE = "price";
    public static final String KEY_SIZE = "size";
    public static final String KEY_SUB_CATEGORY = "subCategory";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_TAG = "tag";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_NOTES = "notes";
    /**
     * This key and KEY_PRESCRIPTION_CART_ID are both "cartId"; each one is the primary key of its
     * own table.
     */
    public static final String KEY_NON_PRESCRIPTION_CART_ID = "cartId";
    public static final String TABLE_FAVOURITES = "FavouritesTable";
    public static final String KEY_FAVOURITE_ITEM_ID = "itemId";
    public static final String KEY_PRESCRIPTION_CART_ID = "cartId";
    public static final String KEY_PRESCRIPTION_IMAGE_CART_URI = "prescriptionUri";
    public static final String KEY_FAVOURITES_ROW_ID = "id";
    /**
     * This table has no key column, so the tag is the only handle on a row. Its column order tag,
     * description, quantity, notes is the order getManualEntryDetails reads as indexes 0 to 3.
     */
    String CREATE_MANUAL_ENTRY_CART = "CREATE TABLE " + TABLE_MANUAL_CART + " (" +
            KEY_TAG + " TEXT, " +
            KEY_DESCRIPTION + " TEXT, " +
            KEY_QUANTITY + " TEXT, " +
            KEY_NOTES + " TEXT);";
    /**
     * The columns are cartId at index 0 and prescriptionUri at index 1; fetchPrescriptionImageUri
     * and getPrescriptionCartDetail read them by these positions.
     */
    String CREATE_PRESCRIPTION_CART_TABLE = "CREATE  TABLE " + TABLE_PRESCRIPTION_CART + " (" +
            KEY_PRESCRIPTION_CART_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
            KEY_PRESCRIPTION_IMAGE_CART_URI + " TEXT);";
    /**
     * KEY_CART_ITEM_ID and KEY_CART_ITEM_NAME are declared further down, but as static final
     * String constants they are already set when this instance field is built. The column
     * positions are cartId 0, itemId 1, itemName 2, category 3, subCategory 4, brand 5, quantity
     * 6, size 7, price 8; getNonPrescriptionCartDetail reads by these numbers, so reordering or
     * inserting columns shifts them.
     */
    String CREATE_NON_PRESCRIPTION_CART_TABLE = "CREATE TABLE " + TABLE_NON_PRESCRIPTION_CART + "(" +
            KEY_NON_PRESCRIPTION_CART_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            KEY_CART_ITEM_ID + " TEXT NOT NULL, " +
            KEY_CART_ITEM_NAME + " TEXT, " +
            KEY_CATEGORY + " TEXT, " +
            KEY_SUB_CATEGORY + " TEXT, " +
            KEY_BRAND + " TEXT, " +
            KEY_QUANTITY + " TEXT, " +
            KEY_SIZE + " TEXT, " +
            KEY_PRICE + " TEXT);";
    /**
     * The columns are id at index 0 and itemId at index 1; getAllFavourites reads index 1.
     */
    String CREATE_FAVOURITES_TABLE = "CREATE TABLE " + TABLE_FAVOURITES + " (" +
            KEY_FAVOURITES_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            KEY_FAVOURITE_ITEM_ID + " TEXT);";
    public static final String KEY_CART_ATT1 = "attribute1";
    public static final String KEY_CART_ATT2 = "attribute2";
    public static final String KEY_CART_ITEM_ID = "itemId";
    public static final String KEY_CART_ITEM_NAME = "itemName";
    public static final String KEY_CART_ITEM_DESCRIPTION = "description";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The location argument is cast to CursorFactory, so it must be null or a CursorFactory or the
     * cast throws ClassCastException.
     */
    public DatabaseHelper(Context context, String DATABASE_NAME, Object location, int dbVersion) {
        super(context, DATABASE_NAME, (SQLiteDatabase.CursorFactory) location, dbVersion);
    }

    //Inserting into the manual entry cart database
    public boolean addManualEntryDetail(ZyweeData zyweeData) {
        SQLiteDatabase sd = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Calling toString on a null getter result throws NullPointerException, so all four manual
        // fields must be set.
        values.put(KEY_TAG, zyweeData.get_tag().toString());
        values.put(KEY_DESCRIPTION, zyweeData.get_manual_description().toString());
        values.put(KEY_QUANTITY, zyweeData.get_manual_quantity().toString());
        values.put(KEY_NOTES, zyweeData.get_manual_notes().toString());
        long result = sd.insert(TABLE_MANUAL_CART, null, values);
        sd.close();
        // insert returns -1 on failure and the new row id otherwise, so true means a row was
        // added.
        return result != -1;
    }

    //Delete the product from the manual entry cart database
    public boolean removeManualItem(String tag) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row carrying this tag. delete returns the number of rows removed, so the
        // result is true even when no row matched.
        long result = db.delete(TABLE_MANUAL_CART, KEY_TAG + "=?", new String[]{String.valueOf(tag)});
        Log.d("DataBase", "Item removed from the manual cart");
        db.close();
        return result != -1;
    }

    //Getting all items from the manual entry cart database and storing it in an array list
    public ArrayList<ManualItem> getManualEntryDetails() {
        ArrayList<ManualItem> items = new ArrayList<ManualItem>();
        String selectQuery = "SELECT * FROM " + TABLE_MANUAL_CART;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty table, so the list comes back empty.
        if (cursor.moveToFirst()) {
            do {
                ManualItem item = new ManualItem();
                item.setTag(cursor.getString(0));
                item.setDescrription(cursor.getString(1));
                item.setQuantity(cursor.getString(2));
                item.setNotes(cursor.getString(3));
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return items;
    }

    //Returning the total count of items in the manual entry cart database
    public long fetchManualCartCount() {
        // Counts rows, so two entries with the same tag count as two.
        return fetchCartCount(TABLE_MANUAL_CART);
    }

    //Inserting into the non prescription cart database
    public boolean addNonPrescriptionProductDetail(ZyweeData zyweeData) {
        // Stays -1 when the duplicate check finds a match, so a repeat add returns false.
        long result = -1;
        SQLiteDatabase sd = getWritableDatabase();
        ContentValues values = new ContentValues();
        // A duplicate means the same itemId and the same size. With item "A12" stored at size
        // "100ml", adding "A12" at "200ml" inserts a new row, while adding "A12" at "100ml" again
        // inserts nothing and leaves the stored quantity as it was.
        boolean res = duplicateProductCheck(zyweeData.get_product_id().toString(), zyweeData.get_product_size().toString());
        if (!res) {
            values.put(KEY_CATEGORY, zyweeData.get_category().toString());
            values.put(KEY_CART_ITEM_NAME, zyweeData.get_product_name());
            values.put(KEY_SUB_CATEGORY, zyweeData.get_sub_category().toString());
            values.put(KEY_CART_ITEM_ID, zyweeData.get_product_id().toString());
            values.put(KEY_QUANTITY, zyweeData.get_product_quantity().toString());
            values.put(KEY_SIZE, zyweeData.get_product_size().toString());
            values.put(KEY_BRAND, zyweeData.get_product_brand().toString());
            // Stored without toString, so a null price is stored as NULL.
            values.put(KEY_PRICE, zyweeData.get_product_price());
            result = sd.insert(TABLE_NON_PRESCRIPTION_CART, null, values);
        }
        sd.close();
        return result != -1;
    }

    //Checking for duplicate entry inside the non prescription cart database
    public boolean duplicateProductCheck(String id, String size) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The column names are written out by hand; they equal KEY_CART_ITEM_ID and KEY_SIZE.
        String selection = "itemId = ? AND size = ?";
        String[] selectArgs = new String[]{id, size};
        Cursor cur = db.query(TABLE_NON_PRESCRIPTION_CART, null, selection, selectArgs, null, null, null, null);
        // Only the number of matching rows is used; the row contents are not read.
        boolean found = cur.getCount() > 0;
        cur.close();
        return found;
    }

    //Fetching the total count of rows in the given table
    public long fetchCartCount(String table) {
        SQLiteDatabase db = getWritableDatabase();
        // The table name is joined into the SQL text, so only this class's table constants belong
        // here. COUNT(*) always yields one row, which simpleQueryForLong needs, and it gives 0 for
        // an empty table.
        String sql = "SELECT COUNT(*) FROM " + table;
        SQLiteStatement statement = db.compileStatement(sql);
        long count = statement.simpleQueryForLong();
        db.close();
        return count;
    }

    //Updating the non prescription cart table
    public void updateProductDetail(ZyweeData zyweeData, int row_id) {
        SQLiteDatabase sd = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // All three values go through toString, so the ZyweeData needs size, quantity and price
        // set; the three-String constructor does exactly that.
        contentValues.put(KEY_QUANTITY, zyweeData.get_product_quantity().toString());
        contentValues.put(KEY_SIZE, zyweeData.get_product_size().toString());
        contentValues.put(KEY_PRICE, zyweeData.get_product_price().toString());
        // Matches on cartId, so only that cart row is updated, even when the same item is in the
        // cart in another size.
        String whereClause = KEY_NON_PRESCRIPTION_CART_ID + " = " + row_id;
        // row_id is the cartId that getNonPrescriptionCartDetail puts into setRow_id. If no row
        // has that id, nothing changes and nothing is reported.
        sd.update(TABLE_NON_PRESCRIPTION_CART, contentValues, whereClause, null);
        sd.close();
    }

    //----------------------------------------------------------------------------------Creating and upgrading the database----------------------------------------------------------------------------------------------//

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no schema yet, so changing the CREATE strings affects new
        // installs only, unless DATABASE_VERSION is raised as well.
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(CREATE_PRESCRIPTION_CART_TABLE);
        db.execSQL(CREATE_NON_PRESCRIPTION_CART_TABLE);
        db.execSQL(CREATE_FAVOURITES_TABLE);
        db.execSQL(CREATE_MANUAL_ENTRY_CART);
        Log.d("DataBase", "Tables Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables are dropped whatever oldVersion is, so any upgrade loses all carts and
        // favourites before onCreate rebuilds empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NON_PRESCRIPTION_CART);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MANUAL_CART);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESCRIPTION_CART);
        onCreate(db);
    }

    //---------------------------------------------------------Saving Prescription product detail to a local database---------------------------------------------------------------------
    public void addZyweePrescriptionCartDetail(ZyweeData zyweeData) {
        SQLiteDatabase sd = getWritableDatabase();
        ContentValues valuesPrescriptionCartTable = new ContentValues();
        // The URI is stored in its string form, which getAllUri turns back into a Uri with
        // Uri.parse. The insert result is not returned, so a failed insert goes unnoticed by the
        // caller.
        valuesPrescriptionCartTable.put(KEY_PRESCRIPTION_IMAGE_CART_URI, zyweeData.getPrescriptionImageUri().toString());
        sd.insert(TABLE_PRESCRIPTION_CART, null, valuesPrescriptionCartTable);
        sd.close();
    }

    //--------------------------------------------------------Adding item to the favourite list (removes it if already present)---------------------------------------------------------------------------------------------//
    public boolean addFavouriteItem(ZyweeData zyweeData) {
        SQLiteDatabase db = getWritableDatabase();
        String itemId = zyweeData.get_favourite_item_id();
        long result = -1;
        // If id "7" is absent, the insert runs, result becomes the new row id and true is
        // returned. If "7" is present, no insert runs, result stays -1, the delete below removes
        // it and false is returned.
        boolean res = duplicateFavouriteCheck(itemId);
        if (!res) {
            ContentValues values = new ContentValues();
            values.put(KEY_FAVOURITE_ITEM_ID, itemId);
            result = db.insert(TABLE_FAVOURITES, null, values);

        }
        // The database is closed before deleteFavouriteItem, which opens it again through
        // getWritableDatabase.
        db.close();
        if (result == -1) {
            deleteFavouriteItem(itemId);
            return false;
        } else
            return true;
    }

    //Checking for duplicate entry inside the favourite database
    public boolean duplicateFavouriteCheck(String Id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = "itemId = ?";
        String[] selectArgs = new String[]{Id};
        Cursor cur = db.query(TABLE_FAVOURITES, null, selection, selectArgs, null, null, null, null);
        boolean found = cur.getCount() > 0;
        cur.close();
        return found;
    }

    //-------------------------------------------------------------Removing Item From the favourite list-----------------------------------------------------------------------------------//
    public boolean deleteFavouriteItem(String itemId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this itemId. delete returns a row count, so the result is true
        // even when nothing matched.
        long result = db.delete(TABLE_FAVOURITES, KEY_FAVOURITE_ITEM_ID + "=?", new String[]{String.valueOf(itemId)});
        Log.d("DataBase", "Item removed from the favourite list");
        db.close();
        return result != -1;
    }

    //----------------------------------------------------------Getting all the favourites---------------------------------------------------------------------------------------------//
    public List<String> getAllFavourites() {
        String selectQuery = "SELECT * FROM " + TABLE_FAVOURITES;
        List<String> list = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 1 is itemId. Ids come back in the order the query returns them, and the
                // list is empty when there are no favourites.
                list.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    //------------------------------------------------Fetching the prescription and non prescription cart total count---------------------------------------------------------------------------//
    public long fetchPrescriptionCartCount() {
        long count = fetchCartCount(TABLE_PRESCRIPTION_CART);
        // Any non-zero row count becomes 1, so three stored prescription images report a count of
        // 1.
        if (count != 0)
            count = 1;
        return count;
    }

    public long fetchNonPrescriptionCartCount() {
        return fetchCartCount(TABLE_NON_PRESCRIPTION_CART);
    }

    //---------------------------------------------------------------Getting Prescription image's Uri----------------------------------------------------------------------------//
    public String fetchPrescriptionImageUri(int cart_id) {
        this.getWritableDatabase();
        // Stays null when the table is empty; otherwise the method returns column 1 of the first
        // row the query yields.
        String image_uri = null;
        String sql = "SELECT * FROM " + TABLE_PRESCRIPTION_CART;
        Cursor cursor = this.getWritableDatabase().rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            image_uri = cursor.getString(1);
        }
        cursor.close();
        return image_uri;
    }

    //---------------------------------------------------------------Generating the cart lists------------------------------------------------------------------------------------------//
    public List<NonPrescriptionCart> getNonPrescriptionCartDetail() {
        NonPrescriptionCart nonPrescriptionCart = null;
        List<NonPrescriptionCart> array = new ArrayList<NonPrescriptionCart>();
        String selectQuery = "SELECT * FROM " + TABLE_NON_PRESCRIPTION_CART;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // A fresh cursor sits before the first row, so moveToNext reads every row and leaves the
        // list empty for an empty table.
        while (cursor.moveToNext()) {
            nonPrescriptionCart = new NonPrescriptionCart();
            nonPrescriptionCart.setRow_id(cursor.getString(0));
            nonPrescriptionCart.setProduct_id(cursor.getString(1));
            // trim needs a non-null string, so every row read here must have name, category,
            // quantity, size and price stored.
            nonPrescriptionCart.setProduct_name(cursor.getString(2).trim());
            // The category column fills the master product type; subCategory and brand (columns 4
            // and 5) are not read.
            nonPrescriptionCart.setMaster_product_type(cursor.getString(3).trim());
            nonPrescriptionCart.setQuantity(cursor.getString(6).trim());
            nonPrescriptionCart.setSize(cursor.getString(7).trim());
            nonPrescriptionCart.setProduct_price(cursor.getString(8).trim());
            Log.d("Cart tables's data", nonPrescriptionCart.getProduct_id() + ", " + nonPrescriptionCart.getQuantity() + ", " + nonPrescriptionCart.getSize());
            array.add(nonPrescriptionCart);
        }

        cursor.close();
        db.close();
        return array;
    }

    public ArrayList<PrescriptionCart> getPrescriptionCartDetail() {
        PrescriptionCart prescriptionCart = null;
        ArrayList<PrescriptionCart> array = new ArrayList<PrescriptionCart>();
        String selectQuery = "SELECT * FROM " + TABLE_PRESCRIPTION_CART;
        Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            prescriptionCart = new PrescriptionCart();
            // Here the row id is read as an int, while the non-prescription list stores it as a
            // String.
            prescriptionCart.setRow_id(cursor.getInt(0));
            prescriptionCart.setPrescriptionImage(cursor.getString(1));
            Log.d("Cart tables's data", prescriptionCart.getPrescriptionImage());
            array.add(prescriptionCart);
        }
        cursor.close();
        return array;
    }

    //--------------------------------------------------------Deleting from Non prescription cart table---------------------------------------------------------------------------------------//
    public Void deleteCartItem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // id is the cartId value; it is joined into the WHERE text as a number, so only the row
        // with that cartId is removed.
        db.delete(TABLE_NON_PRESCRIPTION_CART, KEY_NON_PRESCRIPTION_CART_ID + "=" + id, null);
        Log.d("DataBase", "Item removed from the table " + TABLE_NON_PRESCRIPTION_CART);
        db.close();
        return null;
    }
    //-------------------------------------------Deleting from prescription cart table----------------------------------------------------------------------------------------------------//

    public Void deletePrescriptionCartItem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only the prescription row whose cartId equals id, the value
        // getPrescriptionCartDetail puts into setRow_id.
        db.delete(TABLE_PRESCRIPTION_CART, KEY_PRESCRIPTION_CART_ID + "=" + id, null);
        Log.d("DataBase", "Item removed from the table " + TABLE_PRESCRIPTION_CART);
        db.close();
        return null;
    }

    //-----------------------------------------Removing all the data from the cart table-------------------------------------------------------------------------------------------------------//
    public void removeCartData() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the three cart tables and leaves favourites untouched. AUTOINCREMENT keeps its
        // counter after a DELETE, so new cartIds continue above the old ones.
        db.execSQL("delete from " + TABLE_PRESCRIPTION_CART);
        db.execSQL("delete from "+ TABLE_MANUAL_CART);
        db.execSQL("delete from " + TABLE_NON_PRESCRIPTION_CART);
        db.close();
    }

    //-----------------------------------------------------------Getting all the uri ----------------------------------------------------------------------------------------------------//
    public ArrayList<Uri> getAllUri() {
        ArrayList<Uri> array = new ArrayList<Uri>();
        String selectQuery = "SELECT * FROM " + TABLE_PRESCRIPTION_CART;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            // The column is found by name, not by position, so this read does not depend on column
            // order.
            String imageUri = cursor.getString(cursor.getColumnIndex(KEY_PRESCRIPTION_IMAGE_CART_URI));
            Log.d("DBHelper", imageUri);
            array.add(Uri.parse(imageUri));
        }
        cursor.close();
        Log.d("DBHelper", array.toString());
        db.close();
        return array;
    }

    //---------------------------------------------------------Update the prescription image uri of a cart row----------------------------------------------------------------------------------//
    public void updatePrescriptionUri(ZyweeData zyweeData, int row_id) {
        SQLiteDatabase sd = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The URI must be set on the ZyweeData, since toString is called on it.
        contentValues.put(KEY_PRESCRIPTION_IMAGE_CART_URI, zyweeData.getPrescriptionImageUri().toString());
        // Only the row whose cartId equals row_id is changed; an unknown id changes nothing.
        String whereClause = KEY_PRESCRIPTION_CART_ID + " = " + row_id;
        sd.update(TABLE_PRESCRIPTION_CART, contentValues, whereClause, null);
        sd.close();
    }
}
