/*
 * Reads surveys from SurveyRepository and turns the rows into menu entries and question objects.
 * loadMenuItems gives one entry per known survey type, loadSurveyMenu lists the surveys of one
 * type, and loadSurveyQuestions builds the questions of one survey, numbering child questions
 * under their parents when hierarchy mode is on. loadSurveyMenu and loadSurveyQuestions log
 * failures and return whatever they had built so far; loadMenuItems has no catch, so its errors
 * reach the caller.
 */
package app.util;

import app.data.LocationConfig;
import app.data.SurveyRepository;

import android.content.Context;
import android.database.Cursor;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.menu.MenuItem3;

/**
 * Builds survey menu entries and survey question lists from SurveyRepository. Each method also
 * stores its result in a public field.
 */
public class SurveyLoader {
	 
	public Context context;
	public ArrayList<MenuItem3> menuItems;
	public ArrayList<SurveyData> questions;
	public SurveyLoader(Context context){
		this.context = context;
	}
	public ArrayList<MenuItem3> loadSurveyMenu(byte surveyType){
		MenuItem3 menuItem;
		menuItems = new ArrayList<MenuItem3>();
		
		Cursor execSurveysCursor = null;
		try {
			SurveyRepository database = new SurveyRepository(context);
			execSurveysCursor = database.getSurveyDetails(surveyType);
			if(execSurveysCursor!=null){
				if (execSurveysCursor.moveToFirst())
				{
					do{		
						menuItem = new MenuItem3();
						menuItem.title = execSurveysCursor.getString(execSurveysCursor.getColumnIndex("SurveyTitle"));
						menuItem.endDate = execSurveysCursor.getString(execSurveysCursor.getColumnIndex("EndDate"));
						// SurveyID is read as text and parsed; a non-numeric value ends the loop,
						// is logged, and the items already added are returned.
						menuItem.surveyId = Integer.parseInt(execSurveysCursor.getString(execSurveysCursor.getColumnIndex("SurveyID")));
						menuItems.add(menuItem);
				    }while(execSurveysCursor.moveToNext());
				}
				execSurveysCursor.close();
			}
		}catch (Exception e){
			FileLogger.logException("getSurveyMenuListItems", e, SurveyLoader.class.getSimpleName());
		}		
		finally {
			// Closes the cursor only when an exception skipped the close inside the try.
			if(execSurveysCursor != null && !execSurveysCursor.isClosed())
				execSurveysCursor.close();	
		}
		return menuItems;
	}
	
	/**
	 * When avoidQuestionsWithResponse is true, each question gets a one-element response list
	 * holding the stored response for that question.
	 */
	public ArrayList<SurveyData> loadSurveyQuestions(boolean avoidQuestionsWithResponse,int surveyID){
		questions = new ArrayList<SurveyData>() ;
		// lastPmCategory numbers top-level questions from 1; childCount restarts at 1 after each
		// top-level row.
		int lastPmCategory = 0;
		SurveyRepository surveyDb = null; 
		
		Cursor questionsCursor = null;

		try {
			surveyDb = new SurveyRepository(context);
			surveyDb.setSurveyId(surveyID);
			questionsCursor = surveyDb.getSurveyQuestions();
			int childCount = 1;

	     	if(questionsCursor!=null){
	     		if (questionsCursor.moveToFirst())
	     		{
	     			do{
	     				SurveyData currentQuestion = new SurveyData();

	     				currentQuestion.surveyId = questionsCursor.getInt(questionsCursor.getColumnIndex("SurveyID"));
	     				currentQuestion.questionId = questionsCursor.getInt(questionsCursor.getColumnIndex("QuestionID"));
	     				currentQuestion.questionTitle = questionsCursor.getString(questionsCursor.getColumnIndex("QuestionTitle"));
	     				currentQuestion.questionType = questionsCursor.getInt(questionsCursor.getColumnIndex("QuestionType"));
	     				currentQuestion.displayType = questionsCursor.getInt(questionsCursor.getColumnIndex("DisplayType"));
	     				currentQuestion.minValue = questionsCursor.getInt(questionsCursor.getColumnIndex("MinVal"));
	     				currentQuestion.maxValue = questionsCursor.getInt(questionsCursor.getColumnIndex("MaxVal"));
	     				currentQuestion.responseLength = questionsCursor.getInt(questionsCursor.getColumnIndex("ResponseLength"));
	     				currentQuestion.allowDecimal = questionsCursor.getInt(questionsCursor.getColumnIndex("AllowDecimal"));
	     				currentQuestion.questionSequence = questionsCursor.getInt(questionsCursor.getColumnIndex("QuestionSequence"));
	     				currentQuestion.pageNo = questionsCursor.getInt(questionsCursor.getColumnIndex("PageNo"));
	     				currentQuestion.parentQuestionId = questionsCursor.getInt(questionsCursor.getColumnIndex("ParentQuestionID"));
	     				currentQuestion.thresholdWeightage = questionsCursor.getInt(questionsCursor.getColumnIndex("ThresholdWeightage"));
	     				currentQuestion.answerMandatory = questionsCursor.getInt(questionsCursor.getColumnIndex("AnswerMandatory"));

	     				currentQuestion.questionRules = questionsCursor.getString(questionsCursor.getColumnIndex("QuestionRules"));
	     				currentQuestion.answersRules = questionsCursor.getString(questionsCursor.getColumnIndex("AnswersRules"));
	     				currentQuestion.questionCode = questionsCursor.getString(questionsCursor.getColumnIndex("QuestionCode"));
	     				currentQuestion.allowRemark = questionsCursor.getInt(questionsCursor.getColumnIndex("EnableRemarks"));

	     				if (avoidQuestionsWithResponse) {
	     					ArrayList<String> result = new ArrayList<String>();
							// Queries the repository once for each question row.
							result.add(surveyDb.getSurveyResponse(currentQuestion.questionId,currentQuestion.surveyId));
							currentQuestion.setResponses(result);
						}

	     				// In hierarchy mode 1, rows P1, C(P1), C(P1), P2, C(P2) give P1 and P2
	     				// sequence numbers 1 and 2, and the children the display numbers 1.1, 1.2
	     				// and 2.1.
	     				if (LocationConfig.getHierarchyMode() == 1) {
	     					if ((currentQuestion.parentQuestionId == 0)) {

								lastPmCategory++;								
								currentQuestion.sequenceNumber = lastPmCategory;
								childCount = 1;
							}
							else{
								// The parent must already be in the list; a child read before its
								// parent gets no display number and does not advance childCount.
								// childCount is shared, so a child read after a later top-level
								// row continues that row's count.
								for (int k = 0; k < questions.size(); k++) {
									SurveyData question = questions.get(k);
									if (question.questionId == currentQuestion.parentQuestionId) {
										currentQuestion.displayNumber = question.sequenceNumber + "." + childCount;
										childCount ++;
										break;
									}
								}
							}
						}else{
							// Outside hierarchy mode, questions are not numbered.
							currentQuestion.sequenceNumber = 0;
							currentQuestion.displayNumber = "";
						}

						// A null or empty rule string leaves the rules flag unchanged.
						if (currentQuestion.questionRules != null && currentQuestion.questionRules.length() > 0) {
							currentQuestion.setHasQuestionRules(true);
						}
	     		
	     				questions.add(currentQuestion);
	     			} while (questionsCursor.moveToNext());   
	     		}
	     	}
		}catch (Exception e){
			FileLogger.logException("getSurveyQuestions", e, SurveyLoader.class.getSimpleName());
		}		
		finally {
			if (questionsCursor !=null && !questionsCursor.isClosed() ){
				questionsCursor.close();
			}
		} 
		
		return questions;
	}
	
	/**
	 * The cursor is closed only on the normal path, since this method has no finally.
	 */
	public ArrayList<MenuItem3> loadMenuItems(){
		ArrayList<Integer> surveyTypes = new ArrayList<Integer>();
		Cursor cursor = new SurveyRepository(context).getSurveyTypes();
		if(cursor!=null)
		{
			if(cursor.moveToFirst())
			{
				do{
					surveyTypes.add(cursor.getInt(cursor.getColumnIndex("SurveyType")));
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		menuItems = new ArrayList<>();
		// Entries follow cursor order; a type that appears twice gives two entries, and types
		// outside 1 to 6 are skipped.
		for (int count = 0; count < surveyTypes.size(); count++) {
			switch (surveyTypes.get(count)) {
				case 1:
					MenuItem3 menuItem = new MenuItem3();
					menuItem.iconRes = R.drawable.menu_icon_customer;
					menuItem.title = context.getString(R.string.MenuBtnText_Customer);
					menuItem.type = surveyTypes.get(count);
					menuItems.add(menuItem);
					break;
				case 2:
					menuItem = new MenuItem3();
					menuItem.iconRes = R.drawable.menu_icon_competitor;
					menuItem.title = context.getString(R.string.MenuBtnText_Competitor);
					menuItem.type = surveyTypes.get(count);
					menuItems.add(menuItem);
					break;
				case 3:
					menuItem = new MenuItem3();
					menuItem.iconRes = R.drawable.menu_icon_survey_execute;
					menuItem.title = context.getString(R.string.MenuBtnText_Execution);
					menuItem.type = surveyTypes.get(count);
					menuItems.add(menuItem);
					break;
				case 4:
					menuItem = new MenuItem3();
					menuItem.iconRes = R.drawable.menu_icon_perfect_store;
					menuItem.title = context.getString(R.string.Msg_PerfectStore);
					menuItem.type = surveyTypes.get(count);
					menuItems.add(menuItem);
					break;
				case 5:
					menuItem = new MenuItem3();
					menuItem.iconRes = R.drawable.menu_icon_prospect_survey;
					menuItem.title = context.getString(R.string.LblText_Prospect_Survey);
					menuItem.type = surveyTypes.get(count);
					menuItems.add(menuItem);
					break;
				case 6:
					menuItem = new MenuItem3();
					menuItem.iconRes = R.drawable.menu_icon_display;
					menuItem.title = context.getString(R.string.MenuBtnText_Display_Set);
					menuItem.type = surveyTypes.get(count);
					menuItems.add(menuItem);
					break;
					
				default:
					break;
				}
		}
		
		return menuItems;
	}
 
}
