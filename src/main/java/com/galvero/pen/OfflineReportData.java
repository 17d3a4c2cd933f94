/*
 * Holds one offline report: a JSON info object and its list of dots.
 */
package com.galvero.pen;

import com.galvero.structure.AFDot;

import java.util.List;

import org.json.JSONObject;

class OfflineReportData {
  public JSONObject info;
  public List<AFDot> dots;
}
