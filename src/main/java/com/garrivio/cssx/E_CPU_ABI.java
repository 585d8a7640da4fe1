/*
 * Integer constants standing in for an enumeration of CPU ABIs.
 */
package com.garrivio.cssx;

class E_CPU_ABI // 枚举类型，用java的int类型实现
{
    public static  int ARM    = 0 ;
    public static  int ARM64  = 1 ;
    public static  int X86    = 2 ;
    public static  int X64    = 3 ;
};
