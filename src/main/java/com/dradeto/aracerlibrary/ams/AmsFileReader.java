/*
 * Parses decrypted tab-separated AMS text into table definitions, table values and variable
 * definitions, and turns a separately decrypted calibration file into a byte queue handed out in
 * 64-byte blocks. The constructor runs loadFromSource, a line-counting state machine driven by
 * marker lines, and readIdentifiers then reads ids from named tables. loadData must come after an
 * AMS load, because loadTables reuses versionColumn and ampIdTab builds on ampIdPrefix. One shared
 * instance is kept through initialize and getInstance. The GPS and id-list methods take lock
 * before touching variableList.
 */
package com.dradeto.aracerlibrary.ams;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Base64;
import android.util.SparseArray;

import com.dradeto.aracerlibrary.aes.AesDecryptor;
import com.dradeto.aracerlibrary.ecu.EcuConstants;
import com.dradeto.aracerlibrary.pj_item.PJ_Item;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Reader for encrypted AMS files: table and variable definitions,
 * plus a byte queue of calibration table values.
 */

public class AmsFileReader
{
    public static String[] signalNames = new String[]{
            "RPM","Cyl1_Eng_AP","AFR_WBO2_CAL","TPSX","T_Eng","SA","TPS_Percent",
            "AFR","dTPS","Fuel1","InputVarSt","Fuel5"
    };

    private static AmsFileReader instance;

    /**
     * Set by loadFromSource: 160 for the asset default and for text sources, 161 when a file is
     * decrypted.
     */
    private static int fileVersion = 160;
    /**
     * Static, so it is shared by every instance; it becomes true only when VariableReadEndLine is
     * reached and false only when no reader could be opened, otherwise it keeps its earlier value.
     */
    public static boolean loaded = false;
    /**
     * Read by the constructor: after a successful load, a true value makes it add the GPS
     * variables.
     */
    public static boolean gpsEnabled = false;

    //Main AMS components.
    private String headerName, revision,
            fileDate;
    /**
     * Keyed by the key column (index 4) of each table info line; tableValues uses the same keys.
     */
    private SparseArray<TableInfo> tableInfos;
    private SparseArray<TableValues> tableValues;
    /**
     * Maps table name to key, keeping the order in which table info lines were read.
     */
    private LinkedHashMap<String,Integer> tableIds;
    /**
     * One variable definition parsed from a tab-separated variable line, or from a GPS row built
     * in code.
     */
    public class Variable
    {
        private String name, unit, category, stage;
        private int id, group, access, size,
                level, index;
        private float value, max, min, scale, offset;

        /**
         * Reads columns 0 and 2 to 13 by position, skips column 1 and takes level from
         * versionColumn; value starts at 0. Any parse or index failure is printed and caught, so
         * the fields after the failing column keep their defaults.
         */
        public Variable(String [] rawVarData, int versionColumn)
        {
            try
            {
                this.name = rawVarData[0];
                this.value = 0;
                this.id = Integer.parseInt(rawVarData[2]);
                this.size = Integer.parseInt(rawVarData[3]);
                this.scale = Float.parseFloat(rawVarData[4]);
                this.offset = Float.parseFloat(rawVarData[5]);
                this.index = Integer.parseInt(rawVarData[6]);
                this.unit = rawVarData[7];
                this.category = rawVarData[8];
                this.group = Integer.parseInt(rawVarData[9]);
                this.access = Integer.parseInt(rawVarData[10]);
                this.min = Float.parseFloat(rawVarData[11]);
                this.max = Float.parseFloat(rawVarData[12]);
                this.stage = rawVarData[13];
                this.level = Integer.valueOf(rawVarData[versionColumn]);
            }
            catch(Exception e) { e.printStackTrace(); }
        }

        public String getName() { return name; }
        public void setValue(float value) { this.value = value; }
        public void setId(int newId) { this.id = newId; }
        public float getValue() { return value; }
        public void setMax(float newMax) { this.max = newMax; }
        public int getId() { return id; }
        public void setScale(float newScale) { this.scale = newScale; }

        public int getSize() { return size; }
        public float getScale() { return scale; }
        public float getOffset() { return offset; }
        public String getUnit() { return unit; }
        public String getCategory() { return category; }
        public int getGroup() { return group; }
        public int getAccess() { return access; }
        public float getMax() { return max; }
        public float getMin() { return min; }
        public String getStage() { return stage; }
        public int getLevel() { return level; }
    }
    private ArrayMap<String, Variable> variables;
    private ArrayList<Variable> variableList;

    //AMS values.
    private int dataSize = 0,
            dataOffset = 0x0, excelId, productId,
            dataCount,
            ampIdTab, ampIdPrefix, // AMP_ID_INTAB value of the loaded AMS file.
            dataVersion;

    //Queue of table bytes, handed out in blocks of 64 bytes.
    private Queue<Byte> byteQueue;
    /**
     * Byte count produced by the last loadData before padding, or 0 if it failed.
     */
    private int queuedSize;

    //Objects used to hold the temporal tables while loading a file.
    private SparseArray<TableInfo> scratchTableInfos;
    /**
     * Filled by loadTables and emptied and nulled in the finally block of loadData, so they exist
     * only during one calibration load.
     */
    private SparseArray<TableValues> scratchTableValues;
    private LinkedHashMap<String,Integer> scratchTableIds;

    //File path related members.
    private Context context;
    /**
     * Needed by the constructor only when amsPath is null, because the AMS source then comes from
     * getPJ_AMSFile().
     */
    private PJ_Item pjItem = null;
    private String amsPath = "";

    //Members to handle versions after 'Data Ver' column
    private int maxVersion = 2, versionColumn = -1;

    //Guards the variable list.
    private final Object lock = new Object();

    //----------------------------------------------------------------------------------------------

    //  Private AMS file reader methods.
    private void initCollections()
    {
        // Fresh empty collections, so the getters never return null even when no AMS could be
        // read.
        this.tableInfos = new SparseArray<>();
        this.tableValues = new SparseArray<>();
        this.tableIds = new LinkedHashMap<>();
        this.variables = new ArrayMap<>();
        this.variableList = new ArrayList<>();
    }

    /**
     * Runs only when a D1Excel_ID table exists, and then expects Product_ID and AMP_ID_INTAB to be
     * present too; a missing name gives a null Integer that fails on unboxing.
     */
    private void readIdentifiers()
    {
        Integer key = this.tableIds.get("D1Excel_ID");
        if(key != null)
        {
            int tmp = key;
            this.excelId = Integer.parseInt(this.tableValues.get(tmp).rows[0][0]);
            tmp = this.tableIds.get("Product_ID");
            this.productId = Integer.parseInt(this.tableValues.get(tmp).rows[0][0]);

            tmp = this.tableIds.get("AMP_ID_INTAB");
            TableValues tv = this.tableValues.get(tmp);
            // The first two cells of AMP_ID_INTAB form a 16-bit value, high byte first: cells "2"
            // and "5" give (2 << 8) + 5 = 517.
            this.ampIdPrefix = Integer.parseInt(tv.rows[0][0]) << 8;
            this.ampIdPrefix = this.ampIdPrefix + Integer.parseInt(tv.rows[0][1]);
        }
    }

    /**
     * Accepts null (the bundled default asset), a File (decrypted only if it exists) or a String
     * (parsed as plain text with no decryption); any other type, or a failed decrypt, leaves no
     * reader and sets loaded to false.
     */
    private void loadFromSource(Object source)
    {
        ByteArrayInputStream byteStream = null;
        if(source == null)
        {
            //Use the default AMS file from the assets.
            byte [] tmp;

            try
            {
                // The default asset is decrypted with version 1, the same as a file source.
                tmp = this.decryptStream(this.context.getAssets().open("Variable/Default_AMS.ams"),1);
                byteStream = new ByteArrayInputStream(tmp);
            }
            catch(IOException e) { e.printStackTrace(); }

            fileVersion = 160;
        }
        else if(source instanceof File) // If source is a file, decrypt if the file exists.
        {
            File tmp = (File)source;

            if(tmp.exists())
            {
                FileInputStream tmpIo;
                byte [] tmp2;

                try
                {
                    fileVersion = 161;
                    tmpIo = new FileInputStream(tmp);
                    tmp2 = this.decryptStream(tmpIo,1);
                    byteStream = new ByteArrayInputStream(tmp2);
                }
                catch(FileNotFoundException e) { e.printStackTrace(); }
            }
        }
        else if(source instanceof String)
        {
            fileVersion = 160;
            byteStream = new ByteArrayInputStream(((String)source).getBytes());
        }

        InputStreamReader inputStreamReader = null;
        BufferedReader smReader = null;
        if(byteStream != null)
        {
            inputStreamReader = new InputStreamReader(byteStream);
            smReader = new BufferedReader(inputStreamReader);
        }

        if(smReader != null)
        {
            try
            {
                //Clear our tables before continuing.
                this.tableInfos.clear();
                this.tableValues.clear();
                this.tableIds.clear();

                String line;
                int currentLine = 0,
                        loadMode = 0; // 0->Standby, 1->Read table info, 2->Read table values, 3->Read variables, 4->Section ended (same as standby).
                while((line = smReader.readLine()) != null)
                {
                    line = line.trim();
                    String [] columns = line.split("\t");
                    int size = columns.length;
                    currentLine++;

                    // If zero, skip.
                    if(size == 0)
                        continue;

                    if(currentLine == 1) // First line contains the name of the AMS.
                        headerName = columns[1];
                    else if(currentLine == 2) // Data ver column.
                        this.versionColumn = 27;
                    else if(currentLine == 4) // Revision.
                        revision = columns[1];
                    else if(currentLine == 6) // File date.
                        fileDate = columns[1];
                    else if(loadMode == 0 || loadMode == 4) // Standby.
                    {
                        // Outside a section, only these three marker lines change the mode; every
                        // other line is ignored.
                        if(columns[0].equals("TableInfStartLine"))
                            loadMode = 1;
                        else if(columns[0].equals("TableValueStartLine"))
                            loadMode = 2;
                        else if(columns[0].equals("VariableInfStartLine"))
                            loadMode = 3;
                    }
                    else if(loadMode == 1)
                    {
                        //Table info line.
                        if(columns[0].equals("TableInfEndLine")) //This is the last table line.
                            loadMode = 4;
                        else
                        {
                            // Rows whose version column value is above maxVersion (2) are skipped
                            // for info and values alike. A skipped table gets no tableIds entry,
                            // so its value lines are passed over too.
                            if(Integer.valueOf(columns[this.versionColumn]) <= this.maxVersion)
                            {
                                TableInfo tableInfo = new TableInfo(columns, this.versionColumn);
                                this.tableInfos.put(tableInfo.key, tableInfo);
                                // EEPROM tables get a TableValues with null rows, so their value
                                // lines are consumed without storing anything.
                                this.tableValues.put(tableInfo.key, new TableValues(tableInfo.rowCount, tableInfo.getUnit().equals("EEPROM")));
                                this.tableIds.put(tableInfo.getName(), tableInfo.key);
                            }
                        }
                    }
                    else if(loadMode == 2)
                    {
                        //Table value line.
                        String tableName = columns[0];

                        if(tableName.equals("TableValueEndLine"))
                            loadMode = 4;
                        else
                        {
                            // A first value line carrying an unknown table name is skipped on its
                            // own; any further row lines of that table fall through here one by
                            // one as unknown names.
                            if(tableIds.containsKey(tableName))
                            {
                                TableValues tmpValues = null;

                                try
                                {
                                    int tmpKey = tableIds.get(tableName);
                                    tmpValues = tableValues.get(tmpKey);
                                }
                                catch(Exception e) { e.printStackTrace(); }

                                // The first value line carries both the table name and row 0. The
                                // loop then reads the following lines as the remaining rows,
                                // whatever their first column holds, until fillRow reports the
                                // last row.
                                boolean done = tmpValues.fillRow(0, columns);
                                int index = 0;
                                while(!done)
                                {
                                    // Lines read here advance currentLine as well, so the header
                                    // position checks stay in step.
                                    line = smReader.readLine().trim();
                                    currentLine++;
                                    columns = line.split("\t");
                                    done = tmpValues.fillRow(index+1,columns);
                                    index++;
                                }
                            }
                        }
                    }
                    else if(loadMode == 3)
                    {
                        //Variable line.
                        if(columns[0].equals("VariableReadEndLine"))
                        {
                            //Read identifiers and break the loop, we are done reading.
                            this.readIdentifiers();
                            // Set only here, after readIdentifiers; reading stops, and anything
                            // after the end marker is never read.
                            loaded = true;
                            break;
                        }
                        else
                        {
                            if(Integer.valueOf(columns[this.versionColumn])<=this.maxVersion)
                            {
                                // Check if the var name contains a dot, if so, keep only part afterwards.
                                if(columns[0].contains(".")) {
                                    // Only the text after the first dot is kept, so "A.B.C"
                                    // becomes "B.C"; the shortened name is the map key and also
                                    // the name stored in the Variable.
                                    columns[0] = columns[0].substring(columns[0].indexOf(".") + 1);
                                }
                                Variable tmpVar = new Variable(columns, this.versionColumn);
                                // A repeated name replaces the map entry, but both Variable
                                // objects stay in variableList.
                                this.variables.put(columns[0],tmpVar);
                                this.variableList.add(tmpVar);
                            }
                        }
                    }
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // Readers are closed in order from the outermost wrapper to the underlying
                    // byte stream; any error while closing is printed.
                    smReader.close();
                    inputStreamReader.close();
                    byteStream.close();
                }
                catch(Exception e) { e.printStackTrace(); }
            }
        }
        else
            loaded = false;
    }

    //-------------------------------------------------------------------------------------------------

    //Primary classes
    public class TableValues
    {
        /**
         * Each row holds the columns after the first one from its line; rows may differ in length.
         */
        public String [][] rows;

        public TableValues(int rowsLength, boolean eeprom)
        {
            // EEPROM tables get null rows. A rowCount of 0 still gets one row, so single-line
            // tables have a place to store their values.
            this.rows = !eeprom ? new String[(rowsLength != 0) ? rowsLength : 1][] : null;
        }

        /**
         * Stores a row and returns true once the last row is filled, so the caller knows when to
         * stop reading lines; with null rows it returns true at once.
         */
        public boolean fillRow(int rowNum, String [] values)
        {
            if(this.rows == null)
                return true;

            // The first column is dropped: a line "Name\t1\t2" stores {"1","2"}.
            this.rows[rowNum] = Arrays.copyOfRange(values, 1, values.length);
            return rowNum+1 == this.rows.length;
        }
    }

    /**
     * One table definition parsed by position from a table info line.
     */
    public class TableInfo
    {
        private String name,dataType, unit, extra,extra2,
                format, label, note;
        private float defaultValue, scaleA,scaleB;
        private double minValue, maxValue;
        private int group, rowCount, columnCount,level,key;

        private String tableType;


        /**
         * Column 8 is not read. Columns 11 to 13 are parsed as numbers, and column 14 must hold
         * two numbers separated by a space.
         */
        public TableInfo(String [] rawTableInfo, int versionColumn)
        {
            this.name = rawTableInfo[0];
            this.group = Integer.valueOf(rawTableInfo[1]);
            this.rowCount = Integer.valueOf(rawTableInfo[2]);
            this.columnCount = Integer.valueOf(rawTableInfo[3]);
            this.key = Integer.valueOf(rawTableInfo[4]);
            this.format = rawTableInfo[5];
            this.dataType = rawTableInfo[6];
            this.unit = rawTableInfo[7];
            this.extra = rawTableInfo[9];
            this.extra2 = rawTableInfo[10];
            this.minValue = Double.valueOf(rawTableInfo[11]);
            this.maxValue = Double.valueOf(rawTableInfo[12]);
            this.defaultValue = Float.valueOf(rawTableInfo[13]);

            String temp = rawTableInfo[14];
            // Splits at the last space, so with "0.5 10" scaleA is 0.5 and scaleB is 10. Without a
            // space the index is -1 and substring throws.
            int lastSpaceIndex = temp.lastIndexOf(" ");

            String tmpA = temp.substring(0, lastSpaceIndex);
            String tmpB = temp.substring(lastSpaceIndex + 1, temp.length());
            this.scaleA = Float.valueOf(tmpA);
            this.scaleB = Float.valueOf(tmpB);

            this.label = rawTableInfo[15];
            this.note = rawTableInfo[16];

            // Uses the same version column as the filter in the loaders.
            this.level = Integer.valueOf(rawTableInfo[versionColumn]);
            // Group 0 with rowCount 0 gives "D1", any other rowCount 0 gives "D2", and a non-zero
            // rowCount gives "D3".
            this.tableType = this.group==0&&this.rowCount == 0 ? "D1" : this.rowCount==0 ? "D2" : "D3";
        }

        public String getName() { return name; }
        public int getGroup() { return group; }
        public int getRowCount() { return rowCount; }
        public int getColumnCount() { return columnCount; }
        public int getKey() { return key; }
        public String getDataType() { return dataType; }
        public String getUnit() { return unit; }
    }

    //-------------------------------------------------------------------------------------------------

    //  Public stuff.
    //  Constructor
    public AmsFileReader(Context context, PJ_Item pjItem, String amsPath)
    {
        this.context = context;

        //Initialize members.
        this.initCollections();

        // Kept so the bLink getters can read it later.
        this.pjItem = pjItem;
        //Set things all up.
        this.loadFromSource(amsPath==null ? this.pjItem.getPJ_AMSFile() : amsPath);
        // GPS variables are added only after a load that reached VariableReadEndLine, which is
        // when readIdentifiers has also run.
        if(AmsFileReader.loaded && AmsFileReader.gpsEnabled)
            this.injectGpsVariables();
    }

    //Use this to prepare one object of this class for the initially selected file.
    public static boolean initialize(Context context, PJ_Item pjItem, String amsPath)
    {
        // Only the first call builds and loads an instance. Later calls return false without
        // reloading, even when the earlier load succeeded.
        if(instance == null)
        {
            instance = new AmsFileReader(context, pjItem, amsPath);
            return loaded;
        }
        else
            return false;
    }

    /**
     * Reads the stream whole, Base64-decodes it and passes the bytes to AesDecryptor.decrypt with
     * the given version and EcuConstants.ecuType. An IOException gives null.
     */
    private byte[] decryptStream(InputStream inputStream, int version)
    {
        byte [] tmpByteArray = null;
        try
        {
            // Sizes the buffer from available() and fills it with a single read call.
            tmpByteArray = new byte[inputStream.available()];
            inputStream.read(tmpByteArray);
            inputStream.close();
            tmpByteArray = Base64.decode(tmpByteArray, Base64.DEFAULT);
            tmpByteArray = AesDecryptor.decrypt(tmpByteArray,version, EcuConstants.ecuType);
        }
        catch(IOException e) { e.printStackTrace(); tmpByteArray = null; }

        return tmpByteArray;
    }

    /**
     * Uses the same format as the AMS tables section, but with version 2 decryption, no header
     * lines, no version filter and no variable section. It writes only to the scratch collections.
     */
    private void loadTables(File file)
    {
        ByteArrayInputStream byteStream = null;

        FileInputStream tmpIo;
        byte [] tmpByteArray;

        try
        {
            tmpIo = new FileInputStream(file);
            tmpByteArray = this.decryptStream(tmpIo, 2);
            byteStream = new ByteArrayInputStream(tmpByteArray);
        }
        catch(FileNotFoundException e) { e.printStackTrace(); }

        InputStreamReader inputStreamReader = null;
        BufferedReader smReader = null;
        if(byteStream != null)
        {
            inputStreamReader = new InputStreamReader(byteStream);
            smReader = new BufferedReader(inputStreamReader);
        }

        if(smReader != null)
        {
            try
            {
                // New scratch collections on each call, so tables from an earlier calibration file
                // never carry over.
                this.scratchTableInfos = new SparseArray<>();
                this.scratchTableValues = new SparseArray<>();
                this.scratchTableIds = new LinkedHashMap<>();

                String line;
                int loadMode = 0; // 0->Standby, 1->Read table info, 2->Read table values, 4->Section ended (same as standby).
                // Reading ends only at TableValueEndLine, which breaks out of the loop.
                while((line = smReader.readLine().trim()) != null)
                {
                    line = line.trim();
                    String [] columns = line.split("\t");
                    int size = columns.length;

                    // If zero, skip.
                    if(size == 0)
                        continue;

                    if(loadMode == 1)
                    {
                        //Table info line.
                        if(columns[0].equals("TableInfEndLine")) //This is the last table line.
                            loadMode = 4;
                        else
                        {
                            TableInfo tableInfo = new TableInfo(columns, this.versionColumn);
                            this.scratchTableInfos.put(tableInfo.key, tableInfo);
                            this.scratchTableValues.put(tableInfo.key, new TableValues(tableInfo.rowCount, tableInfo.getUnit().equals("EEPROM")));
                            this.scratchTableIds.put(tableInfo.getName(), tableInfo.key);
                        }
                    }
                    else if(loadMode == 2)
                    {
                        //Table value line.
                        String tableName = columns[0];

                        // Unlike loadFromSource, the end of the values section ends the whole
                        // read.
                        if(tableName.equals("TableValueEndLine"))
                            break;
                        else
                        {
                            if(scratchTableIds.containsKey(tableName))
                            {
                                TableValues tmpValues = null;

                                try
                                {
                                    int tmpKey = scratchTableIds.get(tableName);
                                    tmpValues = scratchTableValues.get(tmpKey);
                                }
                                catch(Exception e) { e.printStackTrace(); }

                                // Same multi-line row reading as in loadFromSource: the first line
                                // holds the name and row 0, and the following lines hold the rest.
                                boolean done = tmpValues.fillRow(0, columns);
                                int index = 0;
                                while(!done)
                                {
                                    line = smReader.readLine().trim();
                                    columns = line.split("\t");
                                    done = tmpValues.fillRow(index+1,columns);
                                    index++;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Only the table info and table value markers are known here.
                        if(columns[0].equals("TableInfStartLine"))
                            loadMode = 1;
                        else if(columns[0].equals("TableValueStartLine"))
                            loadMode = 2;
                    }
                }
            }
            catch(IOException e) { e.printStackTrace(); }
            finally
            {
                try
                {
                    smReader.close();
                    inputStreamReader.close();
                    byteStream.close();
                }
                catch(Exception e) { e.printStackTrace(); }
            }
        }
    }

    //Get an instance of this class.
    public static AmsFileReader getInstance() { return instance; }

    public int getDataVersion()
    {
        return this.dataVersion;
    }

    //Local method to read a calibration file.
    public int loadData(File file)
    {
        // Any exception from parsing or a missing table ends up in the catch below, which makes
        // the return value 0.
        try
        {
            this.loadTables(file);
            // The previous queue is dropped before the new one is built, so leftover bytes from an
            // earlier load never go out.
            if(this.byteQueue != null)
            {
                this.byteQueue.clear();
                this.byteQueue = null;
            }

            // Needs an AMP_ID_INTAB table in the calibration file. The final value is ampIdPrefix
            // from the AMS plus the second cell: prefix 517 and cells "0","9" give 526.
            int tmp = this.scratchTableIds.get("AMP_ID_INTAB");
            TableValues tv = this.scratchTableValues.get(tmp);
            this.ampIdTab = Integer.parseInt(tv.rows[0][0]) << 8;
            this.ampIdTab = this.ampIdPrefix + Integer.parseInt(tv.rows[0][1]);

            // Tables are walked in scratchTableIds insertion order, which is the order of their
            // info lines in the file.
            this.byteQueue = new LinkedList<>();
            for(String tableName : this.scratchTableIds.keySet())
            {
                int key = this.scratchTableIds.get(tableName);
                TableValues tableValues = this.scratchTableValues.get(key);
                if(tableValues.rows == null)
                    continue;

                // Tables of data type "2ByteTb" give two bytes per value, high byte first; all
                // other tables give only the low byte.
                boolean is_2ByteTab = this.scratchTableInfos.get(key).getDataType().equals("2ByteTb");

                for (String [] row : tableValues.rows)
                {
                    for(String value : row)
                    {
                        // The value 300 (0x012C) in a 2ByteTb table adds 0x01 and then 0x2C; in
                        // any other table it adds only 0x2C.
                        int tmpNum = Integer.parseInt(value);
                        if(is_2ByteTab)
                            this.byteQueue.add((byte)((0xFF00 & tmpNum) >> 8));

                        //High byte done, add low byte
                        this.byteQueue.add((byte)((0xFF & tmpNum)));
                    }
                }
            }
            // Recorded before padding, so it counts only real table bytes.
            this.queuedSize = this.byteQueue.size();

            // Pads to a whole number of 64-byte blocks: 130 bytes leave a remainder of 2, so 62
            // padding bytes are added and 192 are queued.
            int remainingBytes = this.byteQueue.size() % 64;
            if(remainingBytes != 0)
            {
                int bytesToFill = 64 - remainingBytes;
                byte [] paddingBytes = new byte[bytesToFill];
                // Every padding byte has the value 63.
                Arrays.fill(paddingBytes, (byte) 63);

                for(byte b : paddingBytes)
                    this.byteQueue.add(b);
            }
        }
        catch(Exception e)
        {
            // The queue may be left partly built, or null if the failure came before it was
            // created.
            e.printStackTrace();
            this.queuedSize = 0;
        }
        finally
        {
            // The scratch tables are always released, whether or not the load worked.
            if(this.scratchTableInfos != null)
            {
                this.scratchTableInfos.clear();
                this.scratchTableInfos = null;
            }
            if(this.scratchTableValues != null)
            {
                this.scratchTableValues.clear();
                this.scratchTableValues = null;
            }
            if(this.scratchTableIds != null)
            {
                this.scratchTableIds.clear();
                this.scratchTableIds = null;
            }
        }

        // The returned count excludes padding; getQueuedCount includes it.
        return this.queuedSize;
    }

    //Accessors
    public void setDataOffset(int dataOffset) { this.dataOffset = dataOffset; }
    public void setAmsPath(String ams) { this.amsPath = ams; }
    public int getDataSize() { return this.dataSize; }
    public void setDataVersion(int version) { this.dataVersion = version; }
    public int getDataCount() { return this.dataCount; }
    public void setDataSize(int dataSize) { this.dataSize = dataSize; }
    public int getAmpIdTab() { return this.ampIdTab; }
    public void setDataCount(int dataCount) { this.dataCount = dataCount; }

    /**
     * Adds five GPS variables with negative ids, which buildIdLists skips. All five go into the
     * map, but only speed and altitude go into variableList. Built with versionColumn 1, so their
     * level is the "0" in column 1.
     */
    public void injectGpsVariables()
    {
        synchronized(lock)
        {
            //GPS variables added next to the ones read from the AMS file.
            String varData [][] =
                    {
                            {"PH_GPS_Speed","0","-1","2","1","0","0","km/h","Para","0","2","0","360","Stage_3","_","_","_","_","4","4","4","4","4","4","4","4","4","1"},
                            {"PH_GPS_latitude","0","-2","2","1","0","0","NA","Para","0","2","-90","90","Stage_3","_","_","_","_","4","4","4","4","4","4","4","4","4","1"},
                            {"PH_GPS_longitude","0","-3","2","1","0","0","NA","Para","0","2","-180","180","Stage_3","_","_","_","_","4","4","4","4","4","4","4","4","4","1"},
                            {"PH_GPS_Altitude","0","-4","2","1","0","0","m","Para","0","2","-200","5000","Stage_3","_","_","_","_","4","4","4","4","4","4","4","4","4","1"},
                            {"PH_GPS_Time","0","-5","4","1","0","0","NA","Para","0","2","0","1735689600000","Stage_3","_","_","_","_","4","4","4","4","4","4","4","4","4","1"},
                    };

            Variable newVar;
            for(String [] rawVarData : varData)
            {
                // A name already in the map is not replaced. For speed and altitude, the existing
                // object is put back into variableList if it is not already there, which is how a
                // second call after removeGpsVariables restores them.
                if(this.variables.containsKey(rawVarData[0]))
                {
                    if(rawVarData[0].equals("PH_GPS_Speed") || rawVarData[0].equals("PH_GPS_Altitude"))
                    {
                        boolean discard = false;
                        for(Variable var : this.variableList)
                        {
                            // Matched by name, so the entry is not added a second time.
                            if(var.getName().equals((rawVarData[0])))
                            {
                                discard = true;
                                break;
                            }
                        }

                        if(!discard)
                            this.variableList.add(this.variables.get(rawVarData[0]));
                    }
                }
                else
                {
                    // Built from the row above; the row's negative id keeps it out of
                    // buildIdLists.
                    newVar = new Variable(rawVarData, 1);
                    this.variables.put(rawVarData[0],newVar);

                    if(rawVarData[0].equals("PH_GPS_Speed") || rawVarData[0].equals("PH_GPS_Altitude"))
                        this.variableList.add(this.variables.get(rawVarData[0]));
                }
            }
        }
    }

    /**
     * Removes speed and altitude from variableList only; their map entries stay so that
     * injectGpsVariables can put them back.
     */
    public void removeGpsVariables()
    {
        synchronized(lock)
        {
            // Collected first and removed afterwards, because removing while iterating the same
            // list would throw.
            List<Variable> variablesToRemove = new ArrayList<>();
            for (Variable var : this.variableList)
            {
                String name = var.getName();
                if (name.equals("PH_GPS_Speed") || name.equals("PH_GPS_Altitude"))
                    variablesToRemove.add(var);
            }

            for (Variable var : variablesToRemove)
                this.variableList.remove(var);
        }
    }

    public PJ_Item getPjItem() { return this.pjItem; }

    public SparseArray<TableInfo> getTableInfos() { return this.tableInfos; }
    public SparseArray<TableValues> getTableValues() { return this.tableValues; }

    /**
     * Includes padding bytes. Throws if no queue exists, that is, before loadData or after
     * clearQueue.
     */
    public int getQueuedCount() { return this.byteQueue.size(); }
    /**
     * Takes the next 64 bytes off the queue. If the queue runs out, unboxing a null from poll
     * throws, and null is returned after the bytes already taken have been removed. Because
     * loadData pads to whole blocks, a full queue always yields complete blocks until it is empty.
     */
    public byte [] pollBlock()
    {
        byte [] sector = new byte[64];
        try
        {
            for(int i = 0; i < sector.length; i++)
                sector[i] = this.byteQueue.poll();
        }
        catch(Exception e) { e.printStackTrace(); sector = null; }
        return sector;
    }

    public void clearQueue()
    {
        if(this.byteQueue != null)
        {
            this.byteQueue.clear();
            this.byteQueue = null;
        }
    }

    /**
     * Works on the shared instance rather than this. It expects Cyl1_Comn_FuelPW, WBO2_AT_En, VVA,
     * Cyl1_Final_VM, GPS_Speed and GearNum to exist, because a missing one gives null and the
     * setter call throws.
     */
    public void applyVariableTweaks()
    {
        ArrayMap<String, AmsFileReader.Variable> variables = AmsFileReader.getInstance().getVariables();
        Variable var = variables.get("Cyl1_Comn_FuelPW");

        //Max and scale of the fuel pulse width depend on the ECU type and the data size.
        int varSize = getInstance().getDataSize();
        float scale;

        // The first max and scale apply to TYPE_RCSUPER2, and to TYPE_RCMINI5 when dataSize is
        // above 20; every other case gets the second pair.
        if(EcuConstants.ecuType == EcuConstants.TYPE_RCSUPER2||(EcuConstants.ecuType==EcuConstants.TYPE_RCMINI5&&varSize >20))
        {
            var.setMax(226.71568f);
            scale = 289.0625f;
        }
        else
        {
            var.setMax(349.52f);
            scale = 187.5f;
        }
        var.setScale(scale);

        Variable wbo2Var = variables.get("WBO2_AT_En");
        Variable vvaVar = variables.get("VVA");

        Variable finalVmVar = variables.get("Cyl1_Final_VM");
        Variable gpsSpeedVar = variables.get("GPS_Speed");
        Variable gearNumVar = variables.get("GearNum");

        //Variable ids per ECU type
        if(EcuConstants.ecuType == 0xc4)
        {
            // An id of -1 removes the variable from buildIdLists, which skips negative ids. In
            // this branch WBO2_AT_En keeps its id from the file.
            vvaVar.setId(-1);
            finalVmVar.setId(197);
            gpsSpeedVar.setId(124);
            gearNumVar.setId(130);
        }
        else if(EcuConstants.ecuType == 0xc0)
        {
            wbo2Var.setId(-1);
            vvaVar.setId(-1);
            finalVmVar.setId(175);
            gpsSpeedVar.setId(112);
            gearNumVar.setId(116);
        }
        else
        {
            wbo2Var.setId(4);
            vvaVar.setId(10);
            finalVmVar.setId(70);
            gpsSpeedVar.setId(124);
            gearNumVar.setId(130);
        }

        //Drag timing variables are removed for these ECU types.
        if(EcuConstants.ecuType == 0xc4 || EcuConstants.ecuType==0xc0)
        {
            // Each map.remove returns the removed Variable, and that object is then removed from
            // the list. A name missing from the map gives null, so nothing is removed from the
            // list.
            ArrayList<Variable> variableLinkedList = getInstance().getVariableList();
            variableLinkedList.remove(variables.remove("Drag_Round"));
            variableLinkedList.remove(variables.remove("Drag_0_50m"));
            variableLinkedList.remove(variables.remove("Drag_0_100m"));
            variableLinkedList.remove(variables.remove("Drag_0_200m"));
            variableLinkedList.remove(variables.remove("Drag_0_400m"));
            variableLinkedList.remove(variables.remove("Drag_0_100kph"));
            variableLinkedList.remove(variables.remove("Drag_0_200kph"));
        }
    }

    public ArrayMap<String, AmsFileReader.Variable> getVariables() { return this.variables; }
    public ArrayList<AmsFileReader.Variable> getVariableList() { return this.variableList; }

    /**
     * Returns two arrays, ids and their sizes, matched by position, for variables with a
     * non-negative id. With TYPE_RCSUPER2 all levels are taken; otherwise only level 1.
     */
    public String [][] buildIdLists()
    {
        synchronized (lock)
        {
            String ids = "";
            String sizes = "";
            for (Variable v : this.variableList) {
                if (v.getId() >= 0) {
                    if (EcuConstants.ecuType == EcuConstants.TYPE_RCSUPER2 || v.getLevel() == 1) {
                        // Wrapping each id as "@id@" makes the duplicate check exact, so id 12 is
                        // not matched inside "@112@".
                        String tmpId = "@" + String.valueOf(v.getId()) + "@";
                        String tmpSz = "@" + String.valueOf(v.getSize()) + "@";

                        // Only the first variable with a given id adds its size.
                        if (!ids.contains(tmpId)) {
                            ids += tmpId + ",";
                            sizes += tmpSz + ",";
                        }
                    }
                }
            }
            // Strips the markers and splits; the trailing comma leaves no empty element. Ids 5, 12
            // and 5 with sizes 2, 1 and 2 give {"5","12"} and {"2","1"}. With no matches, ""
            // splits into a single empty string.
            String idList[] = ids.replace("@", "").split(",");
            String sizeList[] = sizes.replace("@", "").split(",");

            return new String[][]{idList, sizeList};
        }
    }

    //Fetch bLink pair target's MAC address
    public String getBLinkMac() { return this.pjItem.getbLinkMAC(); }
    /**
     * Read from the PJ_Item given to the constructor.
     */
    public String getBLinkName() { return this.pjItem.getbLinkName(); }
}
