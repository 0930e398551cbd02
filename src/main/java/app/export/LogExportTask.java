/*
 * Runs a log export on a background thread, with a progress dialog shown around the work.
 * onPreExecute shows the dialog. doInBackground asks LogUploader for a zip path, builds the target
 * folder and file name from LocationConfig and RouteConfig, and copies the zip there.
 * onPostExecute dismisses the dialog and shows a success or failure toast. On failure it also
 * deletes the target file, whose path comes from logDirPath and zipFileName as set in the
 * background step. Exceptions in each step are logged through FileLogger rather than rethrown.
 */
package app.export;

import app.data.RouteConfig;

import app.data.LocationConfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.util.FileLogger;
import app.util.LogUploader;

public class LogExportTask extends AsyncTask <Void, Integer, Boolean>
{
    public ProgressDialog progressDialog;
    public String logDirPath;
    public String zipFileName;
    public Context context;
    public LogUploader logExporter;

    /**
     * The dialog is created here from the same Context because onPreExecute only configures and
     * shows it.
     */
    public LogExportTask(Context c)
    {
        progressDialog = new ProgressDialog(c);
        context = c;
        logExporter = new LogUploader((c));
    }

    @Override
    public Boolean doInBackground(Void... params)
    {
        try
        {
            // The returned path is the copy source; if no file exists there, copyFile returns
            // false.
            String zipFilePath = logExporter.upload(1, null, null);
            logDirPath = context.getApplicationContext().getExternalFilesDir("") + "/XnappSales_Logs";
            // For example, log tag T1 and route code R5 give XnappLogs_T1_R5.zip.
            zipFileName = "XnappLogs_" + LocationConfig.getLogFileTag() + "_" + RouteConfig.getRouteCode() + ".zip";
            //Check if folder already exists
            java.io.File logFolder = new java.io.File(logDirPath);
            if(!logFolder.exists())
            {
                logFolder.mkdir();
            }
            // This boolean reaches onPostExecute as result and picks the toast shown.
            return copyFile(zipFilePath, logDirPath, zipFileName);
        }
        catch(Exception ex)
        {
            FileLogger.logException("doInBackground", ex, LogExportTask.class.getSimpleName());
            // Returning false makes onPostExecute show the failure toast and try to delete the
            // target file.
            return false;
        }
    }

    /**
     * Returns false when the source file is missing or any step throws. The target folder is
     * created along with its parents if needed. An existing file with the destination name is
     * overwritten.
     */
    public final boolean copyFile(String sourceFileName, String targetDirPath, String destinationFileName)
    {
        boolean isFileCopied = false;

        try
        {
            java.io.File sourceFile = new java.io.File(sourceFileName);

            if(sourceFile.exists())
            {
                java.io.FileInputStream fs = new java.io.FileInputStream(sourceFile);
                java.io.File targetDirectory = new java.io.File(targetDirPath);

                if(!targetDirectory.exists())
                {
                    targetDirectory.mkdirs();
                }

                java.io.File destinationFile = new java.io.File(targetDirPath, destinationFileName);
                java.io.OutputStream output = new java.io.FileOutputStream(destinationFile);

                byte buffer[] = new byte[1024];
                int length;

                // Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
                while((length = fs.read(buffer)) > 0)
                {
                    output.write(buffer, 0, length);
                }

                output.flush();
                output.close();
                fs.close();

                //Basically if the length match is equal then file is equal.
                if(sourceFile.length() <= destinationFile.length())
                {
                    // For example, a 2048-byte source and a 2048-byte copy give true, while a
                    // 1000-byte copy gives false.
                    isFileCopied = true;
                }
                else
                {
                    isFileCopied = false;
                }
            }
        }
        catch(Exception ex)
        {
            FileLogger.logException("exportFiles", ex, LogExportTask.class.getSimpleName());
        }

        return isFileCopied;
    }

    @Override
    public void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);

        try
        {
            // The dialog is cancelable, so the user may already have closed it; dismiss runs only
            // while it is still showing.
            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            if(result)
            {
                Toast.makeText(context, com.evdenor.xnappsales.ulph.R.string.msg_ExportLogSuccess, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(context, com.evdenor.xnappsales.ulph.R.string.msg_ExportLogFailed, Toast.LENGTH_SHORT).show();
                //Delete zip file if export process is failed.
                java.io.File zipFile = new java.io.File(logDirPath + "/" + zipFileName);
                // The existence check skips the delete when the failure came before the copy
                // created the file.
                if(zipFile.exists())
                {
                    zipFile.delete();
                }
            }
        }
        catch(Exception ex)
        {
            FileLogger.logException("onPostExecute", ex, LogExportTask.class.getSimpleName());
        }
    }

    @Override
    public void onPreExecute()
    {
        super.onPreExecute();

        try
        {
            // Title and message come from string resources. Nothing here links closing the
            // cancelable dialog to stopping the task.
            progressDialog.setTitle(context.getResources().getString(com.evdenor.xnappsales.ulph.R.string.Msg_ExpertLogHeading));
            progressDialog.setMessage(context.getResources().getString(com.evdenor.xnappsales.ulph.R.string.Msg_ExpertLogLoading));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
        catch(Exception ex)
        {
            FileLogger.logException("onPreExecute", ex, LogExportTask.class.getSimpleName());
        }
    }
}
