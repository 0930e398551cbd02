/*
 * Reads survey definitions, plans and stored responses, and writes the responses for a visit,
 * choosing a table set on each call. When LocationConfig.getLocationMode() is 1 it uses the Xn
 * definition tables and xdSurveyResponse; otherwise it uses the Rt tables or named query templates
 * from app.dataService. Scope comes from shared session state rather than from parameters:
 * CustomerSession supplies the survey key or key list and the customer ID, VisitSession the visit
 * key, and RouteControl the route key. The surveyId field, set through setSurveyId, drives
 * getSurveyQuestions, getSurveyAnswers and the delete step of saveSurveyResponses, so it must be
 * set before those calls. Failures are logged and turned into a default result of 0, null or false
 * instead of an exception.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.util.AppUtils;
import app.util.FileLogger;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.common.XnappPreSalesMain;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SurveyRepository {

	/**
	 * The selected survey; it stays 0 until setSurveyId is called, and the question, answer and
	 * delete queries read it in place of a parameter.
	 */
	public int surveyId;
	public XnappPreSalesMain app;	
	/**
	 * Hold the latest cursors from getSurveyQuestions and getSurveyAnswers; each call replaces the
	 * reference, and the cursor returned to a caller is that caller's to close.
	 */
	public Cursor questionCursor, answerCursor;
	
	/**
	 * Takes the application object from any context; the cast throws ClassCastException if it is
	 * not XnappPreSalesMain.
	 */
	public SurveyRepository(Context appContext) {
		app = (XnappPreSalesMain) appContext.getApplicationContext();
		
	}

	/**
	 * Retrieves and return the number of survey for display set
	 * @return long
	 */
	public long getDisplaySetSurveyCount(){
		
		long surveyCount = 0;
		String strQuery = "";
		
		try {
		
			// Both branches join control to plan, so only type-6 surveys planned for the current
			// survey key are counted; mode 1 reads the Xn tables and any other mode the Rt tables.
			if (LocationConfig.getLocationMode() == 1)
			{
				strQuery = "SELECT count(A.SurveyType) FROM XnSurveyControl AS A INNER JOIN " +
				           "XnSurveyPlan AS B ON A.SurveyID = B.SurveyID WHERE B.SurveyKey = "+ CustomerSession.getSurveyKey() +
				           " AND A.SurveyType = 6";
			}
			else
			{
				strQuery = "SELECT count(A.SurveyType) FROM RtSurveyControl AS A INNER JOIN " +
				        "RtSurveyPlan AS B ON A.SurveyID = B.SurveyID WHERE B.SurveyKey = "+ CustomerSession.getSurveyKey() +
				        " AND A.SurveyType = 6";
                    
			}
			
			surveyCount = app.dataService.queryLong(strQuery);
			
		} catch (Exception e) {
			FileLogger.logError("getDisplaySetSurveyCount", e, SurveyRepository.class.getSimpleName());
		}
		// Returns 0 both when no survey matches and when the query failed, so a caller cannot tell
		// the two apart.
		return surveyCount;
	}	
	
    /**
     * Get the survey responses of a survey for the current visit, route and customer
     * 
     * @param surveyId
     * @return {@link Cursor} with one response per answered question
     */
    public Cursor getSurveyResponses(int surveyId) {
		
		String strQuery;
		Cursor questionSurvey = null;
		
		try 
		{
			// Filters on survey, visit, route and customer together, so responses from another
			// visit by the same customer are left out.
			if (LocationConfig.getLocationMode() == 1)
			{
				strQuery = "SELECT SurveyResponse FROM xdSurveyResponse Where SurveyID=" + surveyId + " AND VisitKey=" + VisitSession.getVisitKey() +
				           " AND RouteKey=" + RouteControl.getRouteKey() + " And CustomerID=" + CustomerSession.getCustomerId() + " GROUP BY QuestionID";
			}  
			else
			{
			strQuery = "SELECT SurveyResponse FROM RtSurveyResponse Where SurveyID=" + surveyId + " AND VisitKey=" + VisitSession.getVisitKey() +
			           " AND RouteKey=" + RouteControl.getRouteKey() + " And CustomerID=" + CustomerSession.getCustomerId() + " GROUP BY QuestionID";
			}

			// GROUP BY QuestionID gives one row per answered question; when a question has several
			// responses, the database decides which one the row carries.
			questionSurvey = app.dataService.rawQuery(strQuery, null);
		} 
		catch (Exception e)
		{
			FileLogger.logError("getSurveyDefinitionQuestions", e, SurveyRepository.class.getSimpleName());
		}
        // Null if the query threw; the caller owns any returned cursor and must close it.
        return questionSurvey;
	}
	
	/**
	 * Get survey answer details based on the question id
	 * @param questionId
	 * @return Cursor
	 */
	public Cursor getSurveyAnswers(int questionId)
	{		
		String strQuery = "";
		LinkedHashMap<String, String> xnappPreSalesDBQueryMap = new LinkedHashMap<String, String>();
		
				
		try {
						
			xnappPreSalesDBQueryMap.put("\\?SurveyID", Integer.toString(getSurveyId()));
			xnappPreSalesDBQueryMap.put("\\?QuestionID", Integer.toString(questionId));
			                        
			
			// Reads the answers of one question within the survey held in surveyId, in
			// AnswerSequence order; an unset surveyId queries survey 0.
			if (LocationConfig.getLocationMode() == 1)
			{
				strQuery = "SELECT SurveyID, QuestionID, AnswerID, AnswerTitle, AnswerType, AnswerSequence,AnswerScore, AnswerWeightage FROM XnSurveyAnswerDetail " +
				           "WHERE SurveyID =" + getSurveyId() + " AND QuestionID = " + questionId + " ORDER BY AnswerSequence";
			}
			else
			{
				strQuery = "SELECT SurveyID, QuestionID, AnswerID, AnswerTitle, AnswerType, AnswerSequence,AnswerScore, AnswerWeightage FROM RtSurveyAnswerDetail " +
					       "WHERE SurveyID =" + getSurveyId() + " AND QuestionID = " + questionId + " ORDER BY AnswerSequence";;				
			}
			
			answerCursor = app.dataService.rawQuery(strQuery, null);
		} catch (Exception e) {
			FileLogger.logError("getSurveyDefinitionAnswers", e, SurveyRepository.class.getSimpleName());
		}
		// The result is also stored in answerCursor, so when the query fails this returns the
		// cursor from the previous call rather than null.
		return answerCursor;
	}

	/**
	 * Get survey question details based on survey id attached in this repository
	 * @return Cursor
	 */
	public Cursor getSurveyQuestions()
	{		
		String strQuery = "";
		
		LinkedHashMap<String, String> xnappPreSalesDBQueryMap = new LinkedHashMap<String, String>();
				
		try {
						
			xnappPreSalesDBQueryMap.put("\\?SurveyID", Integer.toString(getSurveyId()));
			// COALESCE turns missing MinVal, MaxVal, ResponseLength and AllowDecimal into 0, so
			// those columns always carry a number; rows come in QuestionSequence order.
			if (LocationConfig.getLocationMode() == 1)
			{
				strQuery = "SELECT SurveyID, QuestionID, QuestionTitle, QuestionType, DisplayType, COALESCE(MinVal,0) AS MinVal, COALESCE(MaxVal,0) AS MaxVal, COALESCE(ResponseLength,0) AS ResponseLength, COALESCE(AllowDecimal,0) AS AllowDecimal, QuestionSequence, PageNo, ParentQuestionID,ThresholdWeightage, AnswerMandatory,AnswersRules ,QuestionRules, QuestionCode,EnableRemarks FROM XnSurveyDefinition WHERE SurveyID = " + getSurveyId() + " ORDER BY QuestionSequence";
			}
			else
			{
				strQuery = "SELECT SurveyID, QuestionID, QuestionTitle, QuestionType, DisplayType, COALESCE(MinVal,0) AS MinVal, COALESCE(MaxVal,0) AS MaxVal, COALESCE(ResponseLength,0) AS ResponseLength, COALESCE(AllowDecimal,0) AS AllowDecimal, QuestionSequence, PageNo, ParentQuestionID,ThresholdWeightage, AnswerMandatory,AnswersRules ,QuestionRules, QuestionCode,EnableRemarks FROM RtSurveyDefinition WHERE SurveyID = " + getSurveyId() + " ORDER BY QuestionSequence";;				
			}
			
			questionCursor = app.dataService.rawQuery(strQuery, null);
		} catch (Exception e) {
			FileLogger.logError("getSurveyDefinitionQuestions", e, SurveyRepository.class.getSimpleName());
		}
		// As in getSurveyAnswers, a failed query returns the previous questionCursor, or null on
		// the first call.
		return questionCursor;
	}
	
	/**
	 * Retrieves and return string value of survey response for a specified survey id
	 * and question id
	 * @return String
	 */
	public String getSurveyResponse(int questionID, int surveyId){
		
		String strQuery = "";
		String response = null;
		
		try {
						
			// Unlike getSurveyResponses, this narrows to a single question and reads the result as
			// one string with queryString.
			if (LocationConfig.getLocationMode() == 1)
			{
				strQuery = "SELECT SurveyResponse FROM xdSurveyResponse Where SurveyID=" + surveyId + " AND VisitKey=" + VisitSession.getVisitKey() +
				           " AND RouteKey=" + RouteControl.getRouteKey() + " And CustomerID=" + CustomerSession.getCustomerId() + " And QuestionID=" + questionID;
			}
			else
			{				
				strQuery = "SELECT SurveyResponse FROM RtSurveyResponse Where SurveyID=" + surveyId + " AND VisitKey=" + VisitSession.getVisitKey() +
				           " AND RouteKey=" + RouteControl.getRouteKey() + " And CustomerID=" + CustomerSession.getCustomerId() + " And QuestionID=" + questionID;;
			}
			
			response = app.dataService.queryString(strQuery);		
			
		} catch (Exception e) {
			FileLogger.logError("getSurveyDefinitionQuestions", e, SurveyRepository.class.getSimpleName());
		}
		// Null when the query throws; the value for a question with no row depends on queryString.
		return response;
	}
	
	/**
	 * Get the surveys of the given type for the current survey keys
	 * @param type
	 * @return Cursor
	 */
	public Cursor getSurveyDetails(byte type){
		
		String strQuery = "";
		Cursor rs = null;
		LinkedHashMap<String, String> xnappPreSalesDBQueryMap = new LinkedHashMap<String, String>();
				
		try {
						
			// These placeholders feed only the named template in the non-mode-1 branch; the mode 1
			// branch builds its SQL inline.
			xnappPreSalesDBQueryMap.put("\\?SurveyType", Integer.toString(type));
			xnappPreSalesDBQueryMap.put("\\?SurveyKey", Integer.toString(CustomerSession.getSurveyKey()));			
			                                                        
			// Mode 1 matches every key from getSurveyKeys through an IN list, while the template
			// path receives only the single survey key.
			if (LocationConfig.getLocationMode() == 1)
			{
				strQuery = "SELECT A.SurveyID, A.SurveyTitle, A.SurveyType, A.StartDate, A.EndDate, A.Noofpages, A.Mandatory FROM " +
				           "XnSurveyControl AS A INNER JOIN XnSurveyPlan AS B ON A.SurveyID = B.SurveyID WHERE A.SurveyType = "+ type +
				           "  AND B.SurveyKey IN( "+ CustomerSession.getSurveyKeys() +")";
			}
			else
			{
				strQuery = app.dataService.getQuery("clsMerchandizeSurvey_GetSurveyDetails", xnappPreSalesDBQueryMap);
			}
			
			// When the template resolves to an empty string, the query is skipped and null is
			// returned.
			if (!strQuery.equals("")){
				rs = app.dataService.rawQuery(strQuery, null);
			}
		} catch (Exception e) {
			FileLogger.logError("getSurveyDetails", e, SurveyRepository.class.getSimpleName());
		}
		return rs;
	}

	/**
	 * Retrieves and return the survey id attached to this repository
	 * @return int
	 */
	public int getSurveyId() {
		return surveyId;
	}
	
	/**
	 * Get survey id based on survey type and the current survey key
	 * @param surveyType
	 * @return int
	 */
	public int getSurveyIdByType(int surveyType){
		
		String strQuery = "";
		int surveyId = 0;

		try {	
			
			// A positive survey key limits the lookup to surveys planned for that key; a key of 0
			// or less falls back to any survey of the given type in the control table.
			if (CustomerSession.getSurveyKey() > 0){
			
				if (LocationConfig.getLocationMode() == 1)
				{
					strQuery = "SELECT A.SurveyID FROM XnSurveyControl AS A INNER JOIN XnSurveyPlan AS B ON " +
					           "A.SurveyID = B.SurveyID WHERE A.SurveyType = "+ surveyType +" AND B.SurveyKey = "+ CustomerSession.getSurveyKey() +"";				       
				}
				else
				{
					strQuery = "SELECT A.SurveyID FROM RtSurveyControl AS A INNER JOIN RtSurveyPlan AS B ON " +
					           "A.SurveyID = B.SurveyID WHERE A.SurveyType = "+ surveyType +" AND B.SurveyKey = "+ CustomerSession.getSurveyKey() +"";				       
				}
			}
			
			else
			{
				
				if (LocationConfig.getLocationMode() == 1)
				{
					strQuery = "SELECT SurveyID FROM XnSurveyControl WHERE SurveyType = "+ surveyType +"";				       
				}
				else
				{
					strQuery = "SELECT SurveyID FROM RtSurveyControl WHERE SurveyType = "+ surveyType +"";				       
				}
			}
			
			if (!strQuery.equals("")){

				// The long result is narrowed to int; when several surveys match, the value
				// returned is whichever one queryLong reads.
				surveyId = (int) app.dataService.queryLong(strQuery);			
			}
			
		} catch (Exception e) {
			FileLogger.logError("getSurveyId", e, SurveyRepository.class.getSimpleName());
		}
		// Stays 0 if building or running the query threw.
		return surveyId;
	}
	
	/**
	 * Retrieves and return the recommend score set for a specified survey id
	 * @param surveyId
	 * @return float
	 */
	public float getRecommendScore(int surveyId){
		
		String strQuery = "";
		Cursor rs;
		float recomScore = 0;
		
		try {
			
			// Reads only the Rt control table, whatever the location mode, and only a type-5
			// survey; any other survey type yields no row.
			strQuery = "SELECT RecommendScore FROM RtSurveyControl WHERE SurveyType  = 5 AND SurveyID = "+ surveyId;
			
			if (strQuery != null && !strQuery.equals("")){

				rs = app.dataService.rawQuery(strQuery, null);
				
				if (rs != null){
					if (rs.moveToFirst()){
						// Without a row, recomScore stays 0, which is also the value returned on
						// error.
						recomScore = rs.getFloat(rs.getColumnIndex("RecommendScore"));
					}
				}
			}
		} catch (Exception e) {
			FileLogger.logError("isCompetitorSurveyPresent", e, SurveyRepository.class.getSimpleName());
		}
		return recomScore;
	}
	
	/**
	 * Retrieves and return true if responses exist for the survey in the current route and visit else false
	 * @return true/false
	 */
	public boolean hasSurveyResponse(int surveyId) {

		int dataCount = 0;
		String strQuery = "";
		LinkedHashMap<String, String> xnappPreSalesDBQueryMap = new LinkedHashMap<String, String>();
		boolean selected = false;

		try {

			// The map feeds only the template used outside mode 1; mode 1 inlines the same route,
			// visit and survey values.
			xnappPreSalesDBQueryMap.put("\\?RouteKey", Integer.toString(RouteControl.getRouteKey()));
			xnappPreSalesDBQueryMap.put("\\?VisitKey", Integer.toString(VisitSession.getVisitKey()));
			xnappPreSalesDBQueryMap.put("\\?SurveyID", Integer.toString(surveyId));

			//if val is 1
			if (LocationConfig.getLocationMode() == 1){

				// Counts by route, visit and survey only, with no customer or prospect filter.
				strQuery = "SELECT COUNT(*) FROM xdSurveyResponse WHERE RouteKey = "+ RouteControl.getRouteKey() +" AND " +
					                  "VisitKey="+ VisitSession.getVisitKey() +" AND " +
					                  "SurveyID="+ surveyId +"";
			}
			//if val is not 1
			else{
				strQuery = app.dataService.getQuery("clsMerchandizeSurvey_GetSurveyStatus", xnappPreSalesDBQueryMap);
			}

			if (!strQuery.equals("")){

				dataCount = (int) app.dataService.queryLong(strQuery);
			}
		} catch (Exception e) {
			FileLogger.logError("getSurveyStatus", e, SurveyRepository.class.getSimpleName());
		}
		finally{
			// Runs even after an exception, which leaves dataCount at 0, so a failed count reads
			// as no responses.
			if (dataCount > 0){
				selected = true;
			}
			else{
				selected = false;
			}
		}
		return selected;
	}


	/**
	 * Get survey types for the current survey keys
	 * @return Cursor
	 */
	public Cursor getSurveyTypes(){
		
		String strQuery = "";
		Cursor rs = null;
				
		try {
			                                                        			    
			// Both branches leave out type 5; mode 1 takes every key from getSurveyKeys, while
			// other modes use only getSurveyKey.
			if (LocationConfig.getLocationMode() == 1)
			{
				 strQuery = "SELECT DISTINCT A.SurveyType AS SurveyType FROM XnSurveyControl AS A INNER JOIN XnSurveyPlan AS B " +
				            "ON A.SurveyID = B.SurveyID WHERE B.SurveyKey IN( "+ CustomerSession.getSurveyKeys() +") AND A.SurveyType <> 5";
			}
			else
            {
                strQuery = "SELECT DISTINCT A.SurveyType AS SurveyType FROM RtSurveyControl AS A INNER JOIN RtSurveyPlan AS B " +
                           "ON A.SurveyID = B.SurveyID WHERE B.SurveyKey = "+ CustomerSession.getSurveyKey() +" AND A.SurveyType <> 5";
            }
			
			// Null if the query threw; the caller closes the returned cursor.
			rs = app.dataService.rawQuery(strQuery, null);
		}
		catch (Exception e){
			FileLogger.logError("getSurveyTypes", e, SurveyRepository.class.getSimpleName());
		}
		
		return rs;
	}


	/**
	 * Check whether a competitor survey is defined
	 * @return boolean
	 */
	public boolean isCompetitorSurveyPresent(){
		
		String strQuery = "";
		Cursor rs;
		boolean selected = false;
		
		try {

			// Looks for any type-2 survey in the control table, without checking the plan or the
			// survey key.
			if (LocationConfig.getLocationMode() == 1)
			{
				strQuery = "SELECT SurveyID FROM XnSurveyControl WHERE SurveyType = 2" ;
				
			}
			else
			{
				strQuery = "SELECT SurveyID FROM RtSurveyControl WHERE SurveyType = 2" ;
			}
			
			if (!strQuery.equals("")){

				rs = app.dataService.rawQuery(strQuery, null);
				
				if (rs != null){
					// One or more rows makes the result true; no rows or a failed query leaves it
					// false.
					if (rs.getCount() > 0){
						selected = true;
					}
				}
			}
		} catch (Exception e) {
			FileLogger.logError("isCompetitorSurveyPresent", e, SurveyRepository.class.getSimpleName());
		}
		return selected;
	}
	
	/**
	 * Assign id for the selected survey in this repository
	 * @param surveyId
	 */
	public void setSurveyId(int surveyId) {
		this.surveyId = surveyId;
	}

	/**
	 * Save survey response for a survey along with survey remarks
	 * @param surveys
	 * @param prospectCode
	 */
	public void saveSurveyResponses(ArrayList<SurveyData> surveys, String prospectCode){

		String query = "", strInsUpdQuery = "";
		LinkedHashMap<String, String> xnappPreSalesDBQueryMap = new LinkedHashMap<String, String>();

		try {

			// Transaction management 
			app.dataService.beginTransaction();

			// Existing rows for this route, visit and survey are deleted first, so a save replaces
			// earlier responses instead of adding to them. The check and the deletes use the
			// surveyId field, while the inserts below use each item's own survey id.
			if (hasSurveyResponse(surveyId)){

				// A non-empty prospect code makes both the delete and the later inserts key on
				// ProspectCode; otherwise both use the current customer ID.
				if (prospectCode != null && prospectCode.length() >0){					

					if (LocationConfig.getLocationMode() == 1)
					{
						query = "DELETE FROM xdSurveyResponse WHERE SurveyID="+ getSurveyId() +" " +
							    " AND VisitKey="+ VisitSession.getVisitKey() +" AND RouteKey="+ RouteControl.getRouteKey() +" And ProspectCode="+ AppUtils.checkForNullStrings(prospectCode)+"";
					}
					else
					{
						query = "DELETE FROM RtSurveyResponse WHERE SurveyID="+ getSurveyId() +" " +
			                    " AND VisitKey="+ VisitSession.getVisitKey() +" AND RouteKey="+ RouteControl.getRouteKey() +" And ProspectCode="+ AppUtils.checkForNullStrings(prospectCode)+"";
					}					                   
					
					app.dataService.execSQL(query);					
				}
				else{

					if (LocationConfig.getLocationMode() == 1)
					{
						query = "DELETE  FROM xdSurveyResponse  WHERE SurveyID="+ getSurveyId() +" " +
						        " AND VisitKey="+ VisitSession.getVisitKey() +" AND RouteKey="+ RouteControl.getRouteKey() +" And CustomerID="+ CustomerSession.getCustomerId();
					}
					else
					{
						  query = "DELETE  FROM RtSurveyResponse  WHERE SurveyID="+ getSurveyId() +" " +
	                              " AND VisitKey="+ VisitSession.getVisitKey() +" AND RouteKey="+ RouteControl.getRouteKey() +" And CustomerID="+ CustomerSession.getCustomerId();
					}
					              
					
					app.dataService.execSQL(query);
				}
			}

			// save survey
			for (SurveyData survey : surveys){

				// Cleared for each survey item; its entries are set again for every response
				// below.
				xnappPreSalesDBQueryMap.clear();

				// An item whose response list is null or empty writes nothing.
				if (survey.getResponses()!= null && survey.getResponses().size() != 0){

					for (int idx=0; idx<survey.getResponses().size(); idx++){

						String surveyResponse = survey.getResponses().get(idx);

						// Null and empty responses are skipped, so a question left blank gets no
						// row.
						if (surveyResponse != null && surveyResponse.length()>0){
							
							// Cut to the first 200 characters, so a 250-character answer is stored
							// as its first 200.
							if(surveyResponse.length()>200){
								surveyResponse=surveyResponse.substring(0,200);
							}
							String surveyRemarks = survey.getRemarks();
							
							// A missing remark is stored as an empty string rather than null.
							if (surveyRemarks == null || survey.getRemarks().equals("")){
								surveyRemarks = "";
							}
														
							float answerScore        = 0;
							// Scores and answer ids are read at the same index as the response, so
							// when present they must be at least as long as the response list. A
							// shorter list throws and aborts the whole save. When absent, the
							// score is 0 and the answer id is "0".
							if (survey.getAnswerScores()!= null){
								answerScore = survey.getAnswerScores().get(idx);
							}
							
							String answerID = "0";
							if (survey.getAnswerIds()!= null){
							answerID    = String.valueOf(survey.getAnswerIds().get(idx));
							}
							
							
							xnappPreSalesDBQueryMap.put("\\?RouteKey", String.valueOf(RouteControl.getRouteKey()));
							xnappPreSalesDBQueryMap.put("\\?VisitKey", String.valueOf(VisitSession.getVisitKey()));
							xnappPreSalesDBQueryMap.put("\\?SurveyID", String.valueOf(survey.getSurveyId()));
							xnappPreSalesDBQueryMap.put("\\?QuestionID", String.valueOf(survey.getQuestionId()));
							xnappPreSalesDBQueryMap.put("\\?AnswerID", answerID);
							xnappPreSalesDBQueryMap.put("\\?SurveyResponse", AppUtils.checkForNullStrings(surveyResponse));
							xnappPreSalesDBQueryMap.put("\\?AnswerScore", String.valueOf(answerScore));
							// A parent id of 0 becomes null, and concatenating a Java null writes
							// the text null into the SQL, which stores SQL NULL. For example,
							// parent 0 gives "...,2.5,null,..." while parent 17 gives
							// "...,2.5,17,...".
							String parentquestionID= String.valueOf(survey.getParentQuestionId());
							if(parentquestionID.equals("0")){
								parentquestionID=null;
							}
							xnappPreSalesDBQueryMap.put("\\?ParentQuestionId", parentquestionID);
							xnappPreSalesDBQueryMap.put("\\?SurveyRemarks", surveyRemarks);
														
							if (prospectCode != null && prospectCode.length()>0){
								
								xnappPreSalesDBQueryMap.put("\\?ProspectCode", AppUtils.checkForNullStrings(prospectCode));

								
								
								if (LocationConfig.getLocationMode() == 1)
								{
									// The timestamp is the current time formatted as yyyy-MM-dd
									// HH:mm:ss and quoted; it is taken separately for each
									// response, so rows from one save can differ by a second.
									strInsUpdQuery = "INSERT INTO xdSurveyResponse ( RouteKey, VisitKey," +
				                        			 "SurveyID, QuestionID, AnswerID, SurveyResponse, SurveyDateTime,ProspectCode,AnswerScore,ParentQuestionID,Remarks) VALUES("+
				                        			 RouteControl.getRouteKey()+","+ VisitSession.getVisitKey() +","+
				                        			 AppUtils.checkForNullStrings(String.valueOf(survey.getSurveyId())) +","+ AppUtils.checkForNullStrings(String.valueOf(survey.getQuestionId()))+","+ answerID
									                 + "," + AppUtils.checkForNullStrings(surveyResponse) + ",'" + AppUtils.getCurrentDateAndRtdFormat("yyyy-MM-dd HH:mm:ss")  + "',"+AppUtils.checkForNullStrings(prospectCode)+
									                 "," + answerScore+ "," + parentquestionID + "," + AppUtils.checkForNullStrings(surveyRemarks) + ")";				  			
																												
								}
								
								else
								{
									strInsUpdQuery ="INSERT INTO RtSurveyResponse ( RouteKey, VisitKey," +
			                        			 	"SurveyID, QuestionID, AnswerID, SurveyResponse, SurveyDateTime,ProspectCode,AnswerScore,ParentQuestionID,Remarks) VALUES("+
			                        			 	RouteControl.getRouteKey()+","+ VisitSession.getVisitKey() +","+
			                        			 	AppUtils.checkForNullStrings(String.valueOf(survey.getSurveyId())) +","+ AppUtils.checkForNullStrings(String.valueOf(survey.getQuestionId()))+","+ answerID
							                 		+ "," + AppUtils.checkForNullStrings(surveyResponse) + ",'" + AppUtils.getCurrentDateAndRtdFormat("yyyy-MM-dd HH:mm:ss")  + "',"+AppUtils.checkForNullStrings(prospectCode)+
							                 		"," + answerScore+ "," + parentquestionID + "," + AppUtils.checkForNullStrings(surveyRemarks) + ")";  	
									
								}
						  
								// Each insert runs inside the transaction opened before the
								// delete.
								app.dataService.execSQL(strInsUpdQuery);
							}
							else{
								
								if (LocationConfig.getLocationMode() == 1)
								{
									strInsUpdQuery = "INSERT INTO xdSurveyResponse ( RouteKey, VisitKey, " +
						                             "SurveyID, QuestionID, AnswerID, SurveyResponse, SurveyDateTime,CustomerID,AnswerScore,ParentQuestionID,Remarks) VALUES("+ 
						                             RouteControl.getRouteKey()+","+ VisitSession.getVisitKey() +","+ 
						                             AppUtils.checkForNullStrings(String.valueOf(survey.getSurveyId())) +","+ AppUtils.checkForNullStrings(String.valueOf(survey.getQuestionId()))+","+ answerID 
									                 + "," + AppUtils.checkForNullStrings(surveyResponse) + ",'" + AppUtils.getCurrentDateAndRtdFormat("yyyy-MM-dd HH:mm:ss")  + "',"+CustomerSession.getCustomerId()+"," + answerScore
									                 + "," + parentquestionID + "," + AppUtils.checkForNullStrings(surveyRemarks) + ")"; 												 
								}
								else
								{
									strInsUpdQuery = "INSERT INTO RtSurveyResponse ( RouteKey, VisitKey, " +
				                                     "SurveyID, QuestionID, AnswerID, SurveyResponse, SurveyDateTime,CustomerID,AnswerScore,ParentQuestionID,Remarks) VALUES("+ 
				                                     RouteControl.getRouteKey()+","+ VisitSession.getVisitKey() +","+ 
				                                     AppUtils.checkForNullStrings(String.valueOf(survey.getSurveyId())) +","+ AppUtils.checkForNullStrings(String.valueOf(survey.getQuestionId()))+","+ answerID 
						                 		     + "," + AppUtils.checkForNullStrings(surveyResponse) + ",'" + AppUtils.getCurrentDateAndRtdFormat("yyyy-MM-dd HH:mm:ss")  + "',"+CustomerSession.getCustomerId()+"," + answerScore
						                 		     + "," + parentquestionID + "," + AppUtils.checkForNullStrings(surveyRemarks) + ")";	
								}
								
								
								app.dataService.execSQL(strInsUpdQuery);
							}
						}
					}
				}
			}
			// Reached only when the delete and every insert succeeded; an exception skips it.
			app.dataService.setTransactionSuccessful();
		}
		catch(Exception e) {
			FileLogger.logError("setSurveyResponse", e, SurveyRepository.class.getSimpleName());
			
		}
		finally {
			// Runs whether or not setTransactionSuccessful was reached, so a failed save ends the
			// transaction without the success mark.
			app.dataService.endTransaction();
		}
	}
	
}
