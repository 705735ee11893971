/*
 * Ships a prebuilt SQLite database as the app asset of the same name, copies it to the app's
 * database path, and answers read queries by turning rows into list and detail objects. The
 * constructor sets the shared path first. createDataBase copies the asset when no file at that
 * path opens with at least DATABASE_VERSION, then stamps the version and closes it again. Query
 * methods all read the myDataBase field, so openDataBase must run after createDataBase and before
 * any query. SQL is built by string concatenation from caller clauses and ids, and each query
 * closes its cursor before returning.
 */
package com.beltalor.plasticguide;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static String DB_FULL_PATH = "";

    private static final String DB_NAME = "pgDatabase.db";
    private static final String TABLE_NAME_ACRONYM = "acronym"; 
    private static final String TABLE_NAME_PLASTIC = "plastic"; 
    private static final String TABLE_NAME_PROCESS = "process"; 
    private static final String TABLE_NAME_MANUFACTURER = "manufacturer"; 
    private static final String TABLE_NAME_MEMBER = "member"; 
    private static final String TABLE_NAME_SPONSOR = "sponsor"; 
    /**
     * Compared against the file's stored version in checkDataBase and written after each copy.
     * Raising it makes an installed file count as outdated, so the asset is copied again.
     */
    private static final int DATABASE_VERSION = 7;

	/**
	 * Set only by openDataBase; every query method dereferences it, and close releases it.
	 */
	private SQLiteDatabase myDataBase; 

	private final Context myContext;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		Util.debugPrint("DataBaseHelper.DataBaseHelper() - entering", Util.LOG_D);
		myContext = context;
		// DB_FULL_PATH is static and set only here, so a helper must be constructed before any
		// path-based method runs. It is the context's database path, where getReadableDatabase
		// creates the file, e.g. "/data/data/com.beltalor.plasticguide/databases/pgDatabase.db".
		DB_FULL_PATH = context.getDatabasePath(DB_NAME).getPath();
	}

	/**
	 * Failures inside the copy, open and version steps are caught and logged rather than thrown,
	 * so a return from this method does not prove the file was replaced.
	 */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		boolean getFailed = false;
		if (dbExist == false) {
			try {
				// Opening through the helper makes the framework create a database file at
				// DB_FULL_PATH, which the copy then overwrites. If an older-version file already
				// exists, this open also runs onUpgrade, which copies the asset too.
				this.getReadableDatabase();
				this.close();
			} catch (SQLiteException e) {
				Util.debugPrint("DataBaseHelper.this.getReadableDatabase() - " + e.getStackTrace(), Util.LOG_E);
				getFailed = true;
			}
			// A writable open is tried only when the readable one threw, so that the file still
			// gets created before copying.
			if (getFailed) {
				try {
					this.getWritableDatabase();
					this.close();
				} catch (SQLiteException e) {
					Util.debugPrint("DataBaseHelper.this.getWritableDatabase() - " + e.getStackTrace(), Util.LOG_E);
				}
			}
			
			try {
				Util.debugPrint("DataBaseHelper.Before copyDataBase()", Util.LOG_D);
				copyDataBase();
				Util.debugPrint("DataBaseHelper.After copyDataBase()", Util.LOG_D);
				
				openDataBase();
				Util.debugPrint("DataBaseHelper.After openDataBaseWritable()", Util.LOG_D);
				// Stamping the version is what lets the next checkDataBase accept the file.
				// Without it, a copied file keeps whatever version the asset carries, and may be
				// copied again on every start.
				myDataBase.setVersion(DATABASE_VERSION);
				Util.debugPrint("DataBaseHelper.After myDataBase.setVersion()", Util.LOG_D);
				myDataBase.close();
				Util.debugPrint("DataBaseHelper.After myDataBase.close()", Util.LOG_D);
			} catch (Exception e) {
				Util.debugPrint("DataBaseHelper.copy or open failed() - " + e.getStackTrace(), Util.LOG_E);
			}
		}
	}

	/**
	 * Returns true only when the file opens read-write and its version is at least
	 * DATABASE_VERSION. A missing file fails to open; a file stamped 6 against version 7 is closed
	 * and reported false, which triggers a fresh copy.
	 */
	private boolean checkDataBase() {
		boolean checkDB = false;
		SQLiteDatabase dBase = null;

		try {
			dBase = SQLiteDatabase.openDatabase(DB_FULL_PATH, null, 
												SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			Util.debugPrint("DataBaseHelper.First run - database not created yet.", Util.LOG_I);
		}
		if (dBase != null) {
			if (dBase.getVersion() < DATABASE_VERSION) {
				dBase.close();
			} else {
				dBase.close();
				checkDB = true;
			}
		}
		return (checkDB);
	}

	/**
	 * Overwrites DB_FULL_PATH with the asset in 1 KB chunks, stopping when read returns zero or
	 * less. An IOException during the copy is logged and rethrown, so a partial copy is not stamped
	 * with the current version.
	 */
	private void copyDataBase() throws IOException {
		Util.debugPrint("DataBaseHelper.Initializing db", Util.LOG_I);

		// Open the bundled db asset as the input stream
		InputStream myInput = null;
		OutputStream myOutput = null;

		try {
			// The asset is looked up under DB_NAME, so the bundled file must carry the same name
			// as the database.
			myInput = myContext.getAssets().open(DB_NAME);
			
			String outFileName = DB_FULL_PATH;

			Util.debugPrint("DataBaseHelper.outFileName: " + outFileName, Util.LOG_D);

			myOutput = new FileOutputStream(outFileName);

			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
		} catch (IOException e) {
			Util.debugPrint("DataBaseHelper.copyDataBase() - failed to read/write database", Util.LOG_E);
			throw e;
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Opens the file by path, bypassing the helper's version check and upgrade logic, and keeps
	 * the handle in myDataBase. It throws if the file is absent.
	 */
	public void openDataBase() throws SQLException {

		// Open the database
		myDataBase = SQLiteDatabase.openDatabase(DB_FULL_PATH, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Closes both the handle from openDataBase and the one the helper may hold. createDataBase
	 * calls this right after its first open, when myDataBase can still be null, hence the check.
	 */
	@Override
	public synchronized void close() {

		if (myDataBase != null)
			myDataBase.close();

		super.close();
	}

	/**
	 * Runs when the helper opens a file whose stored version is below DATABASE_VERSION. It
	 * replaces the whole file with the asset instead of migrating it, and a failed copy is only
	 * logged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Util.debugPrint("DataBaseHelper.DatabaseHelper.onUpgrade() - entering", Util.LOG_D);
		Util.debugPrint("DataBaseHelper.DatabaseHelper.onUpgrade() - Upgrading database from version " 
						+ oldVersion + " to " + newVersion + ", which will destroy all old data", Util.LOG_D);

		try {
			this.copyDataBase();
		} catch (IOException e) {
			Util.debugPrint("DataBaseHelper.DataBaseHelper.onUpgrade() - failed to copy database, rease: "
							 + e.getMessage(), Util.LOG_E);
		}
	}
	
	/**
	 * where_clause is inserted verbatim and must not be null, since trim is called on it. With a
	 * blank clause and an uninitialized sort, the query becomes "... from plastic where  1  order
	 * by plastic.name", where " 1 " matches every row.
	 */
	public ArrayList<SimpleListItem> getSimpleListItems(String where_clause, SortOrder sortOrder) {

		ArrayList<SimpleListItem> results = new ArrayList<SimpleListItem>();
		String where_clause_str;
		if (!TextUtils.isEmpty(where_clause.trim()))
			where_clause_str = where_clause;
		else
			where_clause_str = " 1 ";
				
		String curSortField = "name";
		String sqlCommand = "select id, name, fullname, bioicon, imgsymbol, structure from " + TABLE_NAME_PLASTIC + " where " + where_clause_str;
		if (sortOrder.toInt() == SortOrder.SORTORDER_NOT_INITIALIZED) {
			sqlCommand += " order by " + TABLE_NAME_PLASTIC + "." + curSortField;
		} else {
			// Any other sort order supplies its column name through toString, so that text must
			// match a column of the plastic table.
			curSortField = sortOrder.toString();
			sqlCommand += " order by " + TABLE_NAME_PLASTIC + "." + curSortField;
		}
		
		Cursor c = myDataBase.rawQuery(sqlCommand, null);
		if (c != null) {
			if  (c.moveToFirst()) {
				do {
					// A row whose read throws SQLException is logged and left out, while the rows
					// around it are still returned.
					try {
						SimpleListItem listItem = new SimpleListItem();
						listItem.itemId = c.getInt(c.getColumnIndex("id"));
						listItem.name = c.getString(c.getColumnIndex("name"));
						listItem.fullName = c.getString(c.getColumnIndex("fullname"));
						listItem.imgBioIcon = c.getString(c.getColumnIndex("bioicon"));
						listItem.imgFileName = c.getString(c.getColumnIndex("imgsymbol"));
						listItem.structureName = c.getString(c.getColumnIndex("structure"));
						results.add(listItem);
					} catch (SQLException e) {
						Util.debugPrint("DataBaseHelper.Failed to retrieve items from table plastic", Util.LOG_E);
					}
				} while (c.moveToNext());
			}
			c.close();
		}
		return results;		
	}

	/**
	 * Flattens the four image columns of each plastic row into one list in row order; two rows
	 * give eight entries, img1 to img4 of the first row followed by those of the second. If the
	 * query throws, the error is logged and an empty list is returned.
	 */
	public ArrayList<Integer> getAllPhotoFileNames() {
		ArrayList<Integer> resItems = new ArrayList<Integer>();
		String queryCommand = "SELECT img1, img2, img3, img4 from plastic";
		Cursor c = null;
		try {
			c = myDataBase.rawQuery(queryCommand, null);
		} catch (Exception ee) {
			Util.debugPrint("getAllPhotoFileNames() - " + ee.getMessage(), Util.LOG_E);
		}
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					try {
						resItems.add(c.getInt(c.getColumnIndex("img1")));
						resItems.add(c.getInt(c.getColumnIndex("img2")));
						resItems.add(c.getInt(c.getColumnIndex("img3")));
						resItems.add(c.getInt(c.getColumnIndex("img4")));
					} catch (SQLException e) {
						Util.debugPrint("DataBaseHelper.Failed to retrieve items from table photos", Util.LOG_E);
					}
				} while (c.moveToNext());
			}
		}
		if (c != null)
			c.close();
		return resItems;
	}
	
	/**
	 * Rows come back sorted by name. A blank clause becomes " 1 " so all acronyms match, and a
	 * null clause fails at trim.
	 */
	public ArrayList<AcronymItem> getAcronymItems(String where_clause) {
		final String TABLE_NAME = TABLE_NAME_ACRONYM;

		ArrayList<AcronymItem> results = new ArrayList<AcronymItem>();
		
		String where_clause_str; 
		if (!TextUtils.isEmpty(where_clause.trim())) 
			where_clause_str = where_clause;
		else
			where_clause_str = " 1 ";
		
		Cursor c = myDataBase.rawQuery("SELECT * FROM " + TABLE_NAME + " where " 
										+ where_clause_str + " order by name", null);
		if (c != null) {
			// Column positions are resolved once, before the loop, and reused for every row.
			int idColumn = c.getColumnIndex("id");
			int nameColumn = c.getColumnIndex("name");
			int polymerColumn = c.getColumnIndex("polymer");

			if (c.moveToFirst() ) {
				do {
					try {
						int id = c.getInt(idColumn);
						String name = c.getString(nameColumn);
						String polymer = c.getString(polymerColumn);
						
						AcronymItem acronymItem = new AcronymItem();
						acronymItem.setId(id);
						acronymItem.setName(name);
						acronymItem.setPolymer(polymer);

						results.add(acronymItem);
					} catch (SQLException e) {
						Util.debugPrint("DataBaseHelper.Failed to retrieve items from table mushrooms", Util.LOG_E);
					}
				} while (c.moveToNext());
			}
		}
		
		if (c != null)
			c.close();
		
		return results;
	}
	
	/**
	 * Turns a comma-separated id string into sponsor rows, one query per id in list order; for
	 * example "3,7" runs "where id=3" and then "where id=7". A blank string returns null rather
	 * than an empty list, so callers' sponsors fields can be null. Rows that fail to read are
	 * dropped without logging.
	 */
	private ArrayList<SponsorItem> getSponsors(String sponsorStr) {
		
		String tmpSponsors = sponsorStr.trim();
		if (tmpSponsors.equals(""))
			return null;
		
		ArrayList<SponsorItem> retItems = new ArrayList<SponsorItem>(); 
		
		String[] splitList = tmpSponsors.split(",");
		
		for (String item : splitList) {
			String sqlCommand = "select * from " + TABLE_NAME_SPONSOR + " where id=" + item;
			Cursor c = myDataBase.rawQuery(sqlCommand, null);
			if  ((c != null) && (c.moveToFirst())) {
				do {
					try {
						SponsorItem curItem = new SponsorItem();
						curItem._id = c.getInt(c.getColumnIndex("id"));
						curItem.company = c.getString(c.getColumnIndex("company"));
						curItem.country = c.getString(c.getColumnIndex("country"));
						curItem.url = c.getString(c.getColumnIndex("url"));
						retItems.add(curItem);
					} catch (SQLException e) { ; }
				} while (c.moveToNext());
			}
			if (c != null)
				c.close();
		}
		
		return retItems;
	}
	
	/**
	 * Reads only the first row whose id matches and returns null when none does. retItem is
	 * created before the column reads, so a read that throws SQLException leaves a partly filled
	 * item that is still returned.
	 */
	public PlasticItem getPlasticItem(int curId) {
		PlasticItem retItem = null;
		final String TABLE_NAME = TABLE_NAME_PLASTIC;
		String sqlCommand = "select * from " + TABLE_NAME + " where id=" + curId;
		Cursor c = myDataBase.rawQuery(sqlCommand, null);
		if  ((c != null) && (c.moveToFirst())) {
			try {
				retItem = new PlasticItem();
				retItem.setId(c.getInt(c.getColumnIndex("id")));
				retItem.setName(c.getString(c.getColumnIndex("name")));
				retItem.setFullName(c.getString(c.getColumnIndex("fullname")));
				retItem.recycle = c.getString(c.getColumnIndex("recycle"));
				retItem.description = c.getString(c.getColumnIndex("desc"));
				retItem.bioicon = c.getString(c.getColumnIndex("bioicon"));
				retItem.biotext = c.getString(c.getColumnIndex("bio"));
				retItem.addImage(c.getString(c.getColumnIndex("img1")));
				retItem.addImage(c.getString(c.getColumnIndex("img2")));
				retItem.addImage(c.getString(c.getColumnIndex("img3")));
				retItem.addImage(c.getString(c.getColumnIndex("img4")));
				// The four caption columns are appended in slot order, img1text to img4text.
				retItem.descriptions.add(c.getString(c.getColumnIndex("img1text")));
				retItem.descriptions.add(c.getString(c.getColumnIndex("img2text")));
				retItem.descriptions.add(c.getString(c.getColumnIndex("img3text")));
				retItem.descriptions.add(c.getString(c.getColumnIndex("img4text")));
				retItem.formtext1 = c.getString(c.getColumnIndex("formtext1"));
				retItem.formtext2 = c.getString(c.getColumnIndex("formtext2"));
				retItem.formula1 = c.getString(c.getColumnIndex("formula1"));
				retItem.formula2 = c.getString(c.getColumnIndex("formula2"));
				retItem.properties = c.getString(c.getColumnIndex("properties"));
				retItem.recycletext = c.getString(c.getColumnIndex("recycletext"));
				retItem.setStructure(c.getString(c.getColumnIndex("structure")));
				// Sponsor ids stored in this row are resolved through further queries; an empty
				// sponsors column yields null.
				retItem.sponsors = this.getSponsors(c.getString(c.getColumnIndex("sponsors")));
			} catch (SQLException e) {
				Util.debugPrint("DataBaseHelper.Failed to retrieve items from table plastic", Util.LOG_E);
			}
		}			
		if (c != null)
			c.close();
		return retItem;
	}
	
	/**
	 * Finds the plastic row that uses this image id in any of its four image slots; when several
	 * match, only the first returned row is used. It fills fewer fields than getPlasticItem: name,
	 * description and the images with their captions.
	 */
	public PlasticItem getPhotoItem(int curImgId) {
		PlasticItem retItem = null;
		final String TABLE_NAME = TABLE_NAME_PLASTIC;
		String sqlCommand = "select * from " + TABLE_NAME + " where img1=" 
							+ curImgId + " or img2=" + curImgId + " or img3=" + curImgId + " or img4=" + curImgId;
		Cursor c = myDataBase.rawQuery(sqlCommand, null);
		if  ((c != null) && (c.moveToFirst())) {
			try {
				retItem = new PlasticItem();
				retItem.setId(c.getInt(c.getColumnIndex("id")));
				retItem.setName(c.getString(c.getColumnIndex("name")));
				retItem.description = c.getString(c.getColumnIndex("desc"));
				retItem.addImage(c.getString(c.getColumnIndex("img1")));
				retItem.addImage(c.getString(c.getColumnIndex("img2")));
				retItem.addImage(c.getString(c.getColumnIndex("img3")));
				retItem.addImage(c.getString(c.getColumnIndex("img4")));
				retItem.descriptions.add(c.getString(c.getColumnIndex("img1text")));
				retItem.descriptions.add(c.getString(c.getColumnIndex("img2text")));
				retItem.descriptions.add(c.getString(c.getColumnIndex("img3text")));
				retItem.descriptions.add(c.getString(c.getColumnIndex("img4text")));
			} catch (SQLException e) { 
				Util.debugPrint("DataBaseHelper.Failed to retrieve items from table mushrooms", Util.LOG_E);
			}
		}			
		if (c != null)
			c.close();
		return retItem;
	}

	/**
	 * Returns every process row, with no filter and no order by, so the order is whatever the
	 * query yields. The header goes into the name and the details into the full name, and
	 * imgsymbol is added as the single image.
	 */
	public ArrayList<ListItem> getProcessListItems() {
		ArrayList<ListItem> results = new ArrayList<ListItem>();
		final String TABLE_NAME = TABLE_NAME_PROCESS;

		String sqlCommand = "select id, header, details, imgsymbol from " + TABLE_NAME;
		Cursor c = myDataBase.rawQuery(sqlCommand, null);
		if  ((c != null) && (c.moveToFirst())) {
			do {
				try {
					ListItem listItem = new ListItem();
					listItem.setId(c.getInt(c.getColumnIndex("id")));
					listItem.setName(c.getString(c.getColumnIndex("header")));
					listItem.setFullName(c.getString(c.getColumnIndex("details")));
					listItem.addImage(c.getString(c.getColumnIndex("imgsymbol")));
					results.add(listItem);
				} catch (SQLException e) {
					Util.debugPrint("DataBaseHelper.Failed to retrieve items from table process", Util.LOG_E);
				}
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return results;		
	}
	
	/**
	 * An empty clause becomes " 1 " in the overload, so all manufacturer rows are returned.
	 */
	public ArrayList<NamesItem> getNamesItems(NamesSortOrder sortOrder) {
		return getNamesItems("", sortOrder);
	}
	
	public ArrayList<NamesItem> getNamesItems(String where_clause, NamesSortOrder sortOrder) {
		ArrayList<NamesItem> results = new ArrayList<NamesItem>();
		String where_clause_str;
		if (!TextUtils.isEmpty(where_clause.trim()))
			where_clause_str = where_clause;
		else
			where_clause_str = " 1 ";
				
		String sqlCommand = "select * from " + TABLE_NAME_MANUFACTURER + " where " + where_clause_str;
		// Trade-name order and an uninitialized order both leave out the order by clause. Any
		// other order uses its toString as a column of the manufacturer table.
		if ((sortOrder.toInt() == NamesSortOrder.SORTORDER_TRADENAME) || (sortOrder.toInt() == NamesSortOrder.SORTORDER_NOT_INITIALIZED)) {
			; // no sort order
		} else {
			String curSortField = sortOrder.toString();
			sqlCommand += " order by " + TABLE_NAME_MANUFACTURER + "." + curSortField;
		}
		
		Cursor c = myDataBase.rawQuery(sqlCommand, null);
		
		if  ((c != null) && (c.moveToFirst())) {
			do {
				try {
					NamesItem listItem = new NamesItem();
					listItem._id = c.getInt(c.getColumnIndex("id"));
					// The table's name column holds the trade name.
					listItem.tradename = c.getString(c.getColumnIndex("name"));
					listItem.polymer = c.getString(c.getColumnIndex("polymer"));
					listItem.manufacturer = c.getString(c.getColumnIndex("manufacturer"));
					listItem.distributor = c.getString(c.getColumnIndex("distributor"));
					results.add(listItem);
				} catch (SQLException e) { 
					Util.debugPrint("DataBaseHelper.getNamesItems() Failed to retrieve items from table plastic", Util.LOG_E);
				}
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return results;		
	}

	/**
	 * Joins the ids into an OR chain closed by a final " 0"; for ["2","5"] the clause is " where
	 * id=2 or id=5 or  0". An empty list adds no where clause, so every member row is returned.
	 */
	public ArrayList<ListItem> getMemberItems(ArrayList<String> memberIds) {
		ArrayList<ListItem> results = new ArrayList<ListItem>();
		String whereClause = "";
		
		for (String memberId : memberIds)
			whereClause += "id=" + memberId + " or "; 
		if (!whereClause.equalsIgnoreCase(""))
			whereClause = " where " + whereClause + " 0";
		
		String sqlCommand = "select id, company, url from " + TABLE_NAME_MEMBER + whereClause;
		Cursor c = myDataBase.rawQuery(sqlCommand, null);
		if  ((c != null) && (c.moveToFirst())) {
			do {
				try {
					ListItem listItem = new ListItem();
					listItem.setId(c.getInt(c.getColumnIndex("id")));
					listItem.setName(c.getString(c.getColumnIndex("company")));
					listItem.setFullName(c.getString(c.getColumnIndex("url")));
					results.add(listItem);
				} catch (SQLException e) {
					Util.debugPrint("DataBaseHelper.Failed to retrieve items from table member", Util.LOG_E);
				}
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return results;		
	}
	
	/**
	 * Reads the first row with the given id, or returns null when none exists. Images are stored
	 * as four pairs of file and caption, and descImages as three more pairs. As in getPlasticItem,
	 * a failed column read returns a partly filled item.
	 */
	public ProcessItem getProcessItem(int curId) {
		ProcessItem retItem = null;
		String sqlCommand = "select * from " + TABLE_NAME_PROCESS + " where id=" + curId;
		Cursor c = myDataBase.rawQuery(sqlCommand, null);
		if  ((c != null) && (c.moveToFirst())) {
			try {
				retItem = new ProcessItem();
				retItem.id = c.getInt(c.getColumnIndex("id"));
				retItem.header = c.getString(c.getColumnIndex("header"));
				retItem.details = c.getString(c.getColumnIndex("details"));
				retItem.images.add(new MyPair<String, String>(c.getString(c.getColumnIndex("img1")),
								 c.getString(c.getColumnIndex("img1text"))));
				retItem.images.add(new MyPair<String, String>(c.getString(c.getColumnIndex("img2")),
						 		 c.getString(c.getColumnIndex("img2text"))));
				retItem.images.add(new MyPair<String, String>(c.getString(c.getColumnIndex("img3")),
						         c.getString(c.getColumnIndex("img3text"))));
				retItem.images.add(new MyPair<String, String>(c.getString(c.getColumnIndex("img4")),
						 		 c.getString(c.getColumnIndex("img4text"))));
				retItem.descImages.add(new MyPair<String, String>(c.getString(c.getColumnIndex("descimg1")), 
									 c.getString(c.getColumnIndex("descimg1text"))));
				retItem.descImages.add(new MyPair<String, String>(c.getString(c.getColumnIndex("descimg2")), 
						  			 c.getString(c.getColumnIndex("descimg2text"))));
				retItem.descImages.add(new MyPair<String, String>(c.getString(c.getColumnIndex("descimg3")), 
				   		             c.getString(c.getColumnIndex("descimg3text"))));
				retItem.properties = c.getString(c.getColumnIndex("properties"));
				retItem.animovie = c.getString(c.getColumnIndex("animovie"));
				retItem.movie = c.getString(c.getColumnIndex("movie"));
				// Null when the row's sponsors column is blank.
				retItem.sponsors = this.getSponsors(c.getString(c.getColumnIndex("sponsors")));
			} catch (SQLException e) { 
				Util.debugPrint("DataBaseHelper.Failed to retrieve items from table mushrooms", Util.LOG_E);
			}
		}			
		if (c != null)
			c.close();
		return retItem;
	}

	/**
	 * Rows come sorted by company, so repeated companies sit next to each other. Each one is
	 * compared case-insensitively with the last kept name; rows "Acme", "acme", "Beta" yield
	 * "Acme" and "Beta".
	 */
	public ArrayList<SimpleListItem> getContributorItems() {
		ArrayList<SimpleListItem> results = new ArrayList<SimpleListItem>();
		
		String sqlCommand = "select * from " + TABLE_NAME_SPONSOR + " order by company";
		Cursor c = myDataBase.rawQuery(sqlCommand, null);
		String prevCompany = "";
		if  ((c != null) && (c.moveToFirst())) {
			do {
				try {
					SimpleListItem listItem = new SimpleListItem();
					listItem.itemId = c.getInt(c.getColumnIndex("id"));
					listItem.name = c.getString(c.getColumnIndex("company"));
					listItem.fullName = c.getString(c.getColumnIndex("url"));
					// Skip consecutive rows of the same company
					if (listItem.name.equalsIgnoreCase(prevCompany) == false) {
						results.add(listItem);
						prevCompany = listItem.name;
					}
				} catch (SQLException e) {
					Util.debugPrint("DataBaseHelper.Failed to retrieve items from table plastic", Util.LOG_E);
				}
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return results;
	}
	
	/**
	 * Left empty: the tables come from the asset that createDataBase copies over the new file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
}
