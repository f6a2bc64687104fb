// Stand-in for the manufacturing-data app's custom formula functions; no file calls any, so it holds none.
package kd.bd.mpdm.common.manuftech.utils;

public class SFCCustFormulaFuntions {
}
