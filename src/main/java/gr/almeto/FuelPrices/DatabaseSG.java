package gr.almeto.FuelPrices;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The saved stations: one row a station, holding the station's data string.
 */
public class DatabaseSG extends SQLiteOpenHelper {

	private static final String TABLE = "saved";

	public DatabaseSG(Context context) {
		super(context, "fuelprices.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// station is UNIQUE, so a second save of the same station must update its row, not insert.
		// _id grows with each insert, which gives getALLData its order.
		db.execSQL("CREATE TABLE " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, station TEXT NOT NULL UNIQUE, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 0 when the station was stored already and its data is replaced, the new row id when added,
	 * -1 on failure.
	 */
	public long insertTitle(String station, String data) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("data", data);
		// Update first. If a row for the station exists, only its data changes and 0 is returned.
		// A null station matches no row, so it falls through to an insert that NOT NULL rejects,
		// and insert returns -1.
		if (db.update(TABLE, values, "station = ?", new String[] { station }) > 0)
			return 0;
		values.put("station", station);
		return db.insert(TABLE, null, values);
	}

	public ArrayList<String> getALLData() {
		ArrayList<String> data = new ArrayList<String>();
		// Ordered by _id, so the oldest saved station comes first.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "data" }, null, null, null, null, "_id");
		while (cursor.moveToNext())
			data.add(cursor.getString(0));
		cursor.close();
		return data;
	}

	public void clearData() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
