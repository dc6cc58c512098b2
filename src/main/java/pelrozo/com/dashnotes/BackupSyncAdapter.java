/*
 * Backs up every locally stored note to a remote server each time the sync framework runs this
 * adapter. onPerformSync loads all notes from DashNotesDatabase and checks connectivity with
 * isNetworkAvailable. It then turns each note into one JSON object and posts the whole array along
 * with the email saved in the "account" preferences. A non-empty reply is shown as a toast and
 * stamps "lastBackupTime" in those same preferences. Every toast goes through showToast, because
 * the sync thread cannot show one itself.
 */
package pelrozo.com.dashnotes;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//this class is the core of the actual sync funcs
public class BackupSyncAdapter extends AbstractThreadedSyncAdapter
{
    ContentResolver contentResolver;
    /**
     * autoInitialize is passed straight to the framework; the resolver is taken from the same
     * context.
     */
    public BackupSyncAdapter(Context context, boolean autoInitialize)
    {
        super(context, autoInitialize);
        contentResolver=context.getContentResolver();
    }

    //check if the network is available or not
    public boolean isNetworkAvailable()
    {
        // A missing active network gives null, which counts as unavailable; a link that is still
        // connecting counts as available, so the post may be tried before the link is fully up.
        ConnectivityManager connectivityManager= (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo= connectivityManager.getActiveNetworkInfo();
        boolean isAvailable=false;
        if(networkInfo!=null && networkInfo.isConnectedOrConnecting())
        {
            isAvailable=true;
        }
        return isAvailable;
    }
    //the sync runs on the adapter's own thread, which has no looper: toasts are shown on the main thread
    private void showToast(final String text, final int duration)
    {
        // A Handler bound to the main looper queues the Runnable on the UI thread; text and
        // duration are final so the anonymous class can capture them.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(getContext(), text, duration).show();
            }
        });
    }
    /**
     * Notes are loaded before the network check, but nothing is built or sent unless that check
     * passes.
     */
    @Override
    public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult)
    {
        //this part will be run by sync framework
        //backup all the notes to the online db
        DashNotesDatabase db=new DashNotesDatabase(getContext());
        ArrayList<DashListDetail> notesList;
        notesList=db.getAllNotes();
        JSONArray dataArray=new JSONArray();
        if(isNetworkAvailable()==true)
        {
            // Builds one object per note in list order; the catch sits inside the loop, so a
            // JSONException from any put drops only that note.
            for(int i=0;i<notesList.size();i++)
            {
                try
                {
                    //each object holds one note, its fields under the names the server keeps
                    JSONObject dataObject=new JSONObject();
                    //id
                    dataObject.put("id",notesList.get(i).getId()+"");
                    //title
                    dataObject.put("title",notesList.get(i).getTitle());
                    //note
                    dataObject.put("note",notesList.get(i).getBody());
                    //color
                    dataObject.put("color",notesList.get(i).getColor());
                    //modification date
                    dataObject.put("modifiedDate",notesList.get(i).getModifiedDate());
                    //modification time
                    dataObject.put("modifiedTime",notesList.get(i).getModifiedTime());
                    //locked status
                    dataObject.put("isLocked",notesList.get(i).getLocked());
                    //textsize of text
                    dataObject.put("textSize",notesList.get(i).getTextSize());
                    //has image
                    dataObject.put("hasImage",notesList.get(i).getHasImage());
                    //bold data
                    if(notesList.get(i).getBold()==null || notesList.get(i).getBold().equals(""))
                    {
                        // Null and empty span data both go out as an empty string, so the key is
                        // always present for unstyled notes.
                        dataObject.put("boldData","");
                    }
                    else if(notesList.get(i).getBold()!=null)
                    {
                        String data=notesList.get(i).getBold();
                        try
                        {
                            // Non-empty data is UTF-8 encoded, then Base64 with DEFAULT flags,
                            // which wraps long output and ends it with a newline; if encoding
                            // throws, boldData is left out of this note.
                            dataObject.put("boldData", Base64.encodeToString(data.getBytes("UTF-8"),Base64.DEFAULT));
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    //italic data
                    if(notesList.get(i).getItalic()==null ||notesList.get(i).getItalic().equals(""))
                    {
                        // Italic, strikethrough and highlight data follow the same null, empty and
                        // encode rule as boldData.
                        dataObject.put("italicData","");
                    }
                    else if(notesList.get(i).getItalic()!=null)
                    {
                        String data=notesList.get(i).getItalic();
                        try
                        {
                            dataObject.put("italicData", Base64.encodeToString(data.getBytes("UTF-8"),Base64.DEFAULT));
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    //strike through data
                    if(notesList.get(i).getStrikethrough()==null ||notesList.get(i).getStrikethrough().equals(""))
                    {
                        dataObject.put("strikethroughData","");
                    }
                    else if(notesList.get(i).getStrikethrough()!=null)
                    {
                        String data=notesList.get(i).getStrikethrough();
                        try
                        {
                            dataObject.put("strikethroughData", Base64.encodeToString(data.getBytes("UTF-8"),Base64.DEFAULT));
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    //audio recording duration
                    dataObject.put("audioRecDuration",notesList.get(i).getAudioLength());
                    //highlight data
                    if(notesList.get(i).getHighlight()==null ||notesList.get(i).getHighlight().equals(""))
                    {
                        dataObject.put("highlightData","");
                    }
                    else if(notesList.get(i).getHighlight()!=null)
                    {
                        String data=notesList.get(i).getHighlight();
                        try
                        {
                            dataObject.put("highlightData", Base64.encodeToString(data.getBytes("UTF-8"),Base64.DEFAULT));
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    // Only reached when every put above returned normally.
                    dataArray.put(dataObject);
                }
                catch (JSONException e)
                {

                }
            }
            // The same preferences file supplies the email and later receives the backup time.
            SharedPreferences sharedPreferences=getContext().getSharedPreferences("account",Context.MODE_PRIVATE);

            //will be sent
            HashMap<String, String> hashMap=new HashMap<>();
            hashMap.put("command","backup");
            // Holds null when no email was ever stored.
            hashMap.put("email",sharedPreferences.getString("email",null));
            // The whole array travels as one string field, so a single request carries every note.
            hashMap.put("data",dataArray.toString());

            // Blocks the sync thread until the post returns; a null or empty reply is treated as
            // failure below.
            String response = new HttpPoster().post("https://sync.example/backup.php", hashMap);

            if(response!=null && !response.equals(""))
            {
                //the first part of the string is the message
                //once this message comes, then write down the sync time
                showToast(response.split("-")[0], Toast.LENGTH_LONG);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                Calendar calendar= Calendar.getInstance();
                int day=calendar.get(Calendar.DAY_OF_MONTH);
                //Calendar.MONTH is zero-based
                int month=calendar.get(Calendar.MONTH)+1;
                int year=calendar.get(Calendar.YEAR);
                String yearS=year+"";
                // Keeps the third and fourth characters, which are the last two digits of a
                // four-digit year.
                String yearString=yearS.charAt(2)+""+yearS.charAt(3);
                int hour=calendar.get(Calendar.HOUR_OF_DAY);
                int min=calendar.get(Calendar.MINUTE);
                // For example, day 5, Calendar.MONTH 2, hour 9 and minute 7 give "05/03/", then
                // the two year digits, then " at 09:07".
                String timeString=String.format(Locale.ENGLISH,"%02d",day)+"/"+String.format(Locale.ENGLISH,"%02d",month)+"/"+yearString+" at "+String.format(Locale.ENGLISH,"%02d",hour)+":"+String.format(Locale.ENGLISH,"%02d",min);
                editor.putString("lastBackupTime",timeString);
                // apply commits the edit asynchronously, so the sync thread does not wait for the
                // disk write.
                editor.apply();
            }
            else
            {
                showToast("Dash Notes Sync Error",Toast.LENGTH_SHORT);
            }
            // Runs after either branch, so a second toast follows the status toast.
            showToast(response,Toast.LENGTH_SHORT);

        }

    }
}
