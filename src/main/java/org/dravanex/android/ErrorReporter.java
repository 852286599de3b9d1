/*
 * Captures uncaught exceptions as text reports and later offers them by email.
 * initExceptionHandler must run first. It keeps the previous default handler, installs this
 * singleton, and records the device details, files directory and context that the other methods
 * read. On a crash, uncaughtException builds a report from the date, device and memory details,
 * and the stack trace with its causes. It writes the report to a private ".stacktrace" file and
 * then hands the exception to the previous handler. checkErrorAndSendMail later gathers those
 * files, deletes them and opens an email chooser with their text.
 */
package org.dravanex.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Random;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {


    private static final String SEND_CRASH_REPORT_VIA_EMAIL = "Send crash report via email";
    private static final String CRASH_REPORT = "Crash Report";

    private static final String STACKTRACE = ".stacktrace";

    private static final String STACK = "stack-";

    private static ErrorReporter errorReporterInstance;

    private String versionName;
    private String packageName;
    private String androidVersion;
    private String phoneModel;
    private String filePath;
    private String board;
    private String brand;

    private static final String EMAIL = "crash-reports@mail.example";
    private static final String MESSAGE_RFC822 = "message/rfc822";
    private static final String DELIMITER = "/";

    private Thread.UncaughtExceptionHandler previousHandler;

    private Context currrentContext;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        if (errorReporterInstance == null) {
            errorReporterInstance = new ErrorReporter();
        }
        return errorReporterInstance;
    }

    public void initExceptionHandler(Context _context) {
        // Saved before the handler is replaced, so uncaughtException can pass the exception on. A
        // second call would store this object as its own previous handler, so the method must be
        // called only once per process.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        collectDeviceInformation(_context);
        // createInformationString and saveAsFile rely on this context.
        currrentContext = _context;
    }

    public void checkErrorAndSendMail(Context context) {
        try {
            // Needs the filePath set by initExceptionHandler.
            if (isThereAnyErrorFile()) {
                String wholeErrorText = "New Trace Collected\n===================\n";
                int curIndex = 0;

                String[] errorFileList = getErrorFileList();
                // curIndex++ compares the old value, so indices 0 to 5 pass: six files are read,
                // and the seventh file onward is only deleted. File.list gives no fixed order, so
                // which six files are read is not fixed.
                for (String curString : errorFileList) {
                    // only the first few reports are mailed, all of them are deleted
                    if (curIndex++ <= 5) {

                        String filePath = this.filePath + DELIMITER + curString;
                        BufferedReader input = new BufferedReader(new FileReader(filePath));
                        String line;
                        while ((line = input.readLine()) != null) {
                            // Each line is joined back with "\n", so the original line endings are
                            // not kept.
                            wholeErrorText += line + "\n";
                        }
                        input.close();
                    }
                    File currentFile = new File(this.filePath + DELIMITER + curString);
                    // Files are deleted as they are read, before the mail is sent. An exception in
                    // the middle of the loop skips the mail and leaves the remaining files for the
                    // next call.
                    currentFile.delete();
                }

                sendErrorMail(context, wholeErrorText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both counts are held in long, so the product is computed in long: 1,000,000 blocks of
        // 4096 bytes give 4,096,000,000, which is beyond int range.
        return availableBlocks * blockSize;
    }

    private long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    private void collectDeviceInformation(Context _context) {
        PackageManager packageManager = _context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // If this lookup throws, every field set below stays null, including filePath.
            packageInfo = packageManager.getPackageInfo(_context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
            filePath = _context.getFilesDir().getAbsolutePath();
            phoneModel = Build.MODEL;
            androidVersion = Build.VERSION.RELEASE;
            board = Build.BOARD;
            brand = Build.BRAND;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private String createInformationString() {
        // Reads currrentContext, so this works only after initExceptionHandler. formatFileSize
        // turns byte counts into short readable sizes.
        String totalMemory = Formatter.formatFileSize(currrentContext, getTotalInternalMemorySize());
        String availableMemory = Formatter
                .formatFileSize(currrentContext, getAvailableInternalMemorySize());
        String infoStrign = String.format("Version: %s\n Package: %s\n Phone Model: %s\n Android Version: %s\n Main Board: %s\n Device Brand: %s\n Total Internal Memory: %s\n Available Internal Memory: %s\n",
                versionName, packageName, phoneModel, androidVersion, board, brand, totalMemory,
                availableMemory);
        return infoStrign;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        Date currentDate = new Date();

        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();

        Throwable cause = e.getCause();
        // Every trace is printed into the same buffer, so causeStr ends up as the whole text: the
        // top-level trace followed by each cause's trace. It stays empty when there is no cause.
        String causeStr = "";
        while (cause != null) {
            printWriter.flush();
            cause.printStackTrace(printWriter);
            causeStr = result.toString();
            cause = cause.getCause();
        }

        printWriter.close();
        String report = String.format("Error Report collected on: %s\n\n Device Information\n==================\n\n%s \n\nStack\n============\n\n%s \n\nCause\n============\n\n%s \n\n=======================\nEnd Of Current Report",
                currentDate.toString(), createInformationString(), stacktrace, causeStr);

        // The report is saved before delegating, since the previous handler may end the process.
        saveAsFile(report);
        previousHandler.uncaughtException(t, e);
    }

    private void sendErrorMail(Context _context, String errorContent) {

        // The message/rfc822 type and the chooser let the user pick a mail client, and nothing is
        // sent without that choice.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String subject = CRASH_REPORT;
        String body = errorContent;
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL});
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.setType(MESSAGE_RFC822);
        _context.startActivity(Intent.createChooser(sendIntent, SEND_CRASH_REPORT_VIA_EMAIL));
    }

    private void saveAsFile(String ErrorContent) {

        try {
            // nextInt(99999) gives 0 to 99998, for example "stack-4217.stacktrace". A name still
            // on disk from an unsent report is overwritten, because MODE_PRIVATE truncates the
            // existing file.
            int random = new Random().nextInt(99999);

            String FileName = STACK + random + STACKTRACE;
            // openFileOutput writes into getFilesDir, the directory stored as filePath, which is
            // where getErrorFileList looks.
            FileOutputStream trace = currrentContext.openFileOutput(FileName, Context.MODE_PRIVATE);
            trace.write(ErrorContent.getBytes());
            trace.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

    }

    private String[] getErrorFileList() {
        File dir = new File(filePath + DELIMITER);
        // Creates the directory if it is absent, and otherwise does nothing.
        dir.mkdir();
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Only the ".stacktrace" suffix is matched, so other files in the directory are
                // neither mailed nor deleted.
                return name.endsWith(STACKTRACE);
            }
        };
        return dir.list(filter);
    }

    private boolean isThereAnyErrorFile() {
        return getErrorFileList().length > 0;
    }

}
