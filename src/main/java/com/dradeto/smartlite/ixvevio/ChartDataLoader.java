/*
 * Reads a log saved as an XML Properties file and turns its comma-separated lines into
 * time-stamped series for four chart channels. The constructor loads the file, splits the name and
 * parameter-type lines, and maps each channel from saved preferences to a full column name.
 * getSeries parses the shared time line once, caches the timestamps along with a padded start and
 * end, and pairs them with one channel's values. getDateRange reports that padded span. A single
 * instance is kept through init and getInstance until reset clears it.
 */
package com.dradeto.smartlite.ixvevio;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradeto.smartlite.common.AppPreferences;
import com.ixvevio.data.model.DateRange;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class ChartDataLoader
{
    private File file;
    private Properties properties;
    private String[] nameList;
    private String[] paraTypes;
    private Date[] times;
    private Date startTime;
    private Date endTime;
    /**
     * Static and shared: each construction overwrites it and reset sets it to null; getSeries
     * indexes it from 0 to 3.
     */
    public static String[] channelNames;
    private static ChartDataLoader instance;
    
    public ChartDataLoader(Context context, File file)
    {
        this.file = file;
        properties = loadProperties();
        String line = properties.getProperty("NameLine");
        if (line != null)
        {
            nameList = line.split(",");
        }
        
        line = properties.getProperty("ParaTypeLine");
        if (line != null)
        {
            paraTypes = line.split(",");
        }

        channelNames = new String[4];
        // When no name is saved for a channel, it falls back to a default keyword, and that
        // keyword is then matched against the file's column names.
        SharedPreferences sp = AppPreferences.getPreferences(context, "ChannelName", 0);
        channelNames[0] = findName(sp.getString("CH0", "RPM/"));
        channelNames[1] = findName(sp.getString("CH1", "TPS_Percent/"));
        channelNames[2] = findName(sp.getString("CH2", "AFR_WBO2_CAL/"));
        channelNames[3] = findName(sp.getString("CH3", "Cyl1_Eng_AP/"));
    }
    
    public static ChartDataLoader getInstance()
    {
        return instance;
    }

    /**
     * Returns the first column name that contains the keyword. When none does it returns "Time",
     * so that channel then plots the time line itself as its values.
     */
    private String findName(String keyword)
    {
        for (String name : nameList)
        {
            if (name.contains(keyword))
            {
                return name;
            }
        }
        
        return "Time";
    }
     
    public static boolean init(Context context, File file)
    {
        // Only the first call builds the loader; later calls keep the existing file until reset,
        // and the result is always true.
        if (instance == null)
        {
            instance = new ChartDataLoader(context, file);
        }

        return true;
    }
    
    private Properties loadProperties()
    {
        // If the file cannot be opened this stays null; if XML parsing fails after that, the empty
        // object created before loading is returned.
        Properties properties = null;
        try
        {
            FileInputStream inputStream = new FileInputStream(file);
            properties = new Properties();
            properties.loadFromXML(inputStream);
            inputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return properties;
    }
    
    public DataSeries getSeries(Context  context, int i)
    {
        String line = properties.getProperty(channelNames[i], null);
        if (line == null)
        {
            return null;
        }
        
        // Timestamps are parsed on the first call and reused by every channel until reset clears
        // them.
        if (times == null)
        {
            String timeLine = properties.getProperty("Time", null);
            // Falls back to a "Timer" line when the file has no "Time" line.
            if (timeLine == null)
            {
                timeLine = properties.getProperty("Timer", null);
            }
            String[] timeLines = timeLine.split(",");
            times = new Date[timeLines.length];
            Calendar calendar = Calendar.getInstance();
            
            for (int j = 0; j < times.length; j++)
            {
                // The calendar is cleared and set to the same base date on every pass, so offsets
                // never build on the previous sample.
                calendar.clear();
                calendar.set(2000, 1, 1);
                // Each entry is a millisecond offset from the base date, rounded to a whole
                // millisecond: for "0,250.6,1000" the times are base+0, base+251 and base+1000 ms,
                // which gives a start of base−5 s and an end of base+6 s.
                calendar.add(Calendar.MILLISECOND, Math.round(Float.parseFloat(timeLines[j])));
                times[j] = calendar.getTime();
                
                // pad the visible range by five seconds on each side
                if (j == 0)
                {
                    // getTime has already copied the unpadded time into times[j], so shifting the
                    // calendar here only affects startTime.
                    calendar.add(Calendar.SECOND, -5);
                    startTime = calendar.getTime();
                }
                else if (j == timeLines.length - 1)
                {
                    calendar.add(Calendar.SECOND, 5);
                    endTime = calendar.getTime();
                }
            }
        }

        String[] valueLines = line.split(",");
        DataSeries series = new DataSeries(times.length);
        // If a value fails to parse or the value line is shorter than the time line, the entries
        // added so far are returned and the remaining slots stay null.
        try
        {
            for (int j = 0; j < times.length; j++)
            {
                series.add(times[j], Double.parseDouble(valueLines[j]));
            }
        }
        catch (Exception e)
        {
            return series;
        }

        return series;
    }
    
     /**
      * Both bounds are null until getSeries has built the timestamps.
      */
     public DateRange getDateRange()
     {
         return new DateRange(startTime, endTime);
     }
    
    public String[] getNames()
    {
        return nameList;
    }
    
    public String[] getParaTypes()
    {
        return paraTypes;
    }

    /**
     * Clears the cached timestamps and the static instance so the next init builds a fresh loader,
     * possibly from another file.
     */
    public void reset()
    {
        times = null;
        nameList = null;
        channelNames = null;
        startTime = null;
        endTime = null;
        instance = null;
    }

}
