/*
 * Allows a call only when at least 1000 ms have passed since the previous canCall; rejected calls
 * also reset the timer.
 */
package com.garrivio.cssx;

public class FunctionCoolTim
{
    private static long lasttime = 0;
    
    public static boolean canCall()
    {
        long curtime = System.currentTimeMillis();
        if (curtime - lasttime<1000){
            lasttime = curtime;
            return false ;
        } else{
            lasttime = curtime;
            return true;
        }
    }
}
