/*
 * Shows the same long toast five times in a row, building its text again for each toast from
 * one-character getter calls that each add one to a shared static counter. DoSmth is the entry
 * point and catches any exception, printing its trace. ll separately posts a native library load
 * to a Handler, and getCharacterM keeps a second counter that starts at 180. All members are
 * static, so none of this needs an Activity instance.
 */
package com.cynonix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class ToastActivity extends Activity {
    /**
     * Raised by every single-character getter except getCharacterM, so one showToasts run adds 175
     * (35 pieces times five toasts).
     */
    private static int callCount = 0;
    /**
     * Starts at 180 and grows by one per getCharacterM call.
     */
    private static int characterMCount = 180;

    /**
     * The context goes straight to Toast.makeText; any exception while building or showing the
     * toasts stops here and is printed, so it never reaches the caller, and toasts shown before
     * the failure stay queued.
     */
    public static void DoSmth(final Context context) {
        try {
            showToasts(context, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getter returns one character and counts its call, so the order of calls inside
     * showToasts sets both the text and the counter.
     */
    private static String getPipeChar() {
        callCount++;
        return "|";
    }

    private static String getLetterE() {
        callCount++;
        return "e";
    }

    private static String getSpace() {
        callCount++;
        return " ";
    }

    private static String getLetterN() {
        callCount++;
        return "n";
    }

    private static String getLetterP() {
        callCount++;
        return "p";
    }

    private static String getLetterI() {
        callCount++;
        return "i";
    }

    private static String getLetterY() {
        callCount++;
        return "y";
    }

    public static void ll() {
        // new Handler() binds to the calling thread's Looper and throws RuntimeException on a
        // thread without one, so ll must be called from a looper thread such as the main thread.
        final Handler handler = new Handler();
        // Even with zero delay the Runnable runs on a later pass of the looper, after ll has
        // returned, so anything it throws surfaces on the looper thread rather than in ll's
        // caller.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.loadLibrary("");
            }
        }, 0);
    }

    private static String getLetterB() {
        callCount++;
        return "b";
    }

    private static String getLetterA() {
        callCount++;
        return "a";
    }

    private static String getLetterUpperM() {
        callCount++;
        return "M";
    }

    private static String getLetterL() {
        callCount++;
        return "l";
    }

    private static String getLetterS() {
        callCount++;
        return "s";
    }

    private static String getLetterM() {
        callCount++;
        return "m";
    }

    private static String getLetterF() {
        callCount++;
        return "f";
    }

    private static String getLetterD() {
        callCount++;
        return "d";
    }

    private static String getLetterO() {
        callCount++;
        return "o";
    }

    private static String getLetterX() {
        callCount++;
        return "x";
    }

    private static String getCharacterM() {
        try {
            // The finally block runs after the return value is computed, so the call yields "M"
            // and the counter is one higher afterwards, e.g. 180 becomes 181 on the first call.
            return Character.toString('M');
        }
        finally {
            ++characterMCount;
        }
    }

    private static void incrementCharacterMCount(final Context context) {
        // The returned string is dropped and context is not used; the only effect is one more on
        // characterMCount.
        getCharacterM();
    }

    // The text is rebuilt for every toast, one piece at a time.
    private static void showToasts(final Context context, int i) {
        // Each toast's text takes 35 getter calls, adding 35 to callCount, and is shown with
        // LENGTH_LONG; the system queues the toasts, so they appear one after another.
        Toast.makeText(context,
                getLetterUpperM() + getLetterO() + getLetterD() + getLetterI() + getLetterF() + getLetterI()
                + getLetterE() + getLetterD() + getSpace() + getLetterB() + getLetterY() + getSpace()
                + getLetterS() + getLetterO() + getLetterM() + getLetterE() + getLetterO() + getLetterN()
                + getLetterE() + getSpace() + getPipeChar() + getPipeChar() + getSpace() + getLetterD()
                + getLetterE() + getLetterM() + getLetterO() + getDot() + getLetterE() + getLetterX()
                + getLetterA() + getLetterM() + getLetterP() + getLetterL() + getLetterE(),
                Toast.LENGTH_LONG).show();
        // The getters run again instead of reusing the first string, so callCount rises by another
        // 35 for the same text.
        Toast.makeText(context,
                getLetterUpperM() + getLetterO() + getLetterD() + getLetterI() + getLetterF() + getLetterI()
                + getLetterE() + getLetterD() + getSpace() + getLetterB() + getLetterY() + getSpace()
                + getLetterS() + getLetterO() + getLetterM() + getLetterE() + getLetterO() + getLetterN()
                + getLetterE() + getSpace() + getPipeChar() + getPipeChar() + getSpace() + getLetterD()
                + getLetterE() + getLetterM() + getLetterO() + getDot() + getLetterE() + getLetterX()
                + getLetterA() + getLetterM() + getLetterP() + getLetterL() + getLetterE(),
                Toast.LENGTH_LONG).show();
        Toast.makeText(context,
                getLetterUpperM() + getLetterO() + getLetterD() + getLetterI() + getLetterF() + getLetterI()
                + getLetterE() + getLetterD() + getSpace() + getLetterB() + getLetterY() + getSpace()
                + getLetterS() + getLetterO() + getLetterM() + getLetterE() + getLetterO() + getLetterN()
                + getLetterE() + getSpace() + getPipeChar() + getPipeChar() + getSpace() + getLetterD()
                + getLetterE() + getLetterM() + getLetterO() + getDot() + getLetterE() + getLetterX()
                + getLetterA() + getLetterM() + getLetterP() + getLetterL() + getLetterE(),
                Toast.LENGTH_LONG).show();
        Toast.makeText(context,
                getLetterUpperM() + getLetterO() + getLetterD() + getLetterI() + getLetterF() + getLetterI()
                + getLetterE() + getLetterD() + getSpace() + getLetterB() + getLetterY() + getSpace()
                + getLetterS() + getLetterO() + getLetterM() + getLetterE() + getLetterO() + getLetterN()
                + getLetterE() + getSpace() + getPipeChar() + getPipeChar() + getSpace() + getLetterD()
                + getLetterE() + getLetterM() + getLetterO() + getDot() + getLetterE() + getLetterX()
                + getLetterA() + getLetterM() + getLetterP() + getLetterL() + getLetterE(),
                Toast.LENGTH_LONG).show();
        // After this fifth toast callCount has grown by 175 since entry, e.g. from 0 to 175 on the
        // first DoSmth call.
        Toast.makeText(context,
                getLetterUpperM() + getLetterO() + getLetterD() + getLetterI() + getLetterF() + getLetterI()
                + getLetterE() + getLetterD() + getSpace() + getLetterB() + getLetterY() + getSpace()
                + getLetterS() + getLetterO() + getLetterM() + getLetterE() + getLetterO() + getLetterN()
                + getLetterE() + getSpace() + getPipeChar() + getPipeChar() + getSpace() + getLetterD()
                + getLetterE() + getLetterM() + getLetterO() + getDot() + getLetterE() + getLetterX()
                + getLetterA() + getLetterM() + getLetterP() + getLetterL() + getLetterE(),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Supplies the one dot in each message and counts its call like the letter getters.
     */
    private static String getDot() {
        callCount++;
        return ".";
    }
}
