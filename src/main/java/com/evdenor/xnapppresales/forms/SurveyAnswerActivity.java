/*
 * Shows one survey question taken from a SurveyData list passed in the launching Intent, and hands
 * the edited list back to the caller. onCreate turns the 1-based question number into an index and
 * picks a layout by question type. Types 2 and 5 get a text box, type 6 gets a single-choice list,
 * and type 1 gets a checkbox list when the "finalAnswerType" extra is 1 and a single-choice list
 * otherwise. Options come from loadAnswers, which reads rows for the surveyId that onCreate sets
 * first. Most edits are written into the SurveyData entry as the user acts, and the next menu item
 * calls submitAnswers, which returns the list with RESULT_OK.
 */
package com.evdenor.xnapppresales.forms;

import app.data.SurveyRepository;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnappsales.ulph.R;

import java.util.ArrayList;

import app.ui.SurveyAdapter;
import app.ui.SurveyOptionAdapter;
import app.util.FileLogger;

public class SurveyAnswerActivity extends XnappBaseActivity {

	/**
	 * The list received from the Intent; entries are edited in place and the whole list is
	 * returned as the result.
	 */
	public ArrayList<SurveyData> surveyDatas;
	public int surveyId;
	public int questionType = -1;
	/**
	 * Zero-based index into surveyDatas, always nextPosition minus one.
	 */
	public int questionIndex;
	/**
	 * The 1-based question number from the "QuestionNumer" extra, returned unchanged as
	 * NEXT_POSITION.
	 */
	public int nextPosition;
	public int inputMode = 0;
	public int answerType;
	/**
	 * One flag per checkbox option, true where a saved response title matched; submitAnswers reads
	 * only its length.
	 */
	public boolean[] selectedFlags;
	public String responseItem;
	public EditText numericEditText;
	public ArrayList<SurveyV2.SurveyAnswer> selectedAnswers;
	/**
	 * Rebuilt by the text watcher on every edit, so it stays null until the user types.
	 */
	public ArrayList<String> textAnswers;

	public ListView pickListView;
	/**
	 * answerIds, answerTitles and answerScores are parallel lists in cursor order, so one list
	 * position indexes all three.
	 */
	public ArrayList<Integer> answerIds;
	public ArrayList<String> answerTitles;
	public ArrayList<Float> answerScores;
	public SurveyAdapter radioAdapter;
	public SurveyOptionAdapter checkAdapter;
	public String[] choices;

	@Override
	public boolean onCustomMenuItemClick(MenuItem item) {

		final int menuId = item.getItemId();

		switch (menuId) {
			case R.id.item_next:
				submitAnswers();
				return true;
		}

		return false;

	}

	/**
	 * For a checkbox question, copies title, id and score of every selected answer into the
	 * current entry. Text questions store their text only when it is non-empty. Any exception is
	 * logged and the activity stays open without a result.
	 */
	public void submitAnswers() {


		try {
			if (questionType == 1) {

				if (answerType == 1) {
					ArrayList<String> strTitles = new ArrayList<String>();
					ArrayList<Integer> intAnswerId = new ArrayList<Integer>();
					ArrayList<Float> intAnswerScore = new ArrayList<Float>();

					for (int i = 0; i < selectedAnswers.size(); i++) {
						strTitles.add(selectedAnswers.get(i).getTitle());
						intAnswerId.add(selectedAnswers.get(i).getAnswerId());
						intAnswerScore.add(selectedAnswers.get(i).getScore());
					}

					// The selectedFlags test lets an empty selection still be written whenever the
					// question has options. For example, with three options and none ticked,
					// strTitles is empty but the length is 3, so empty lists replace any saved
					// choice. With no options nothing is written.
					if (strTitles.size() > 0 || selectedFlags.length > 0) {
						surveyDatas.get(questionIndex).setResponses(strTitles);
						surveyDatas.get(questionIndex).setResponseIds(intAnswerId);
						surveyDatas.get(questionIndex).setResponseScores(intAnswerScore);
					}
				} else {
					if (textAnswers != null && textAnswers.size() > 0) {
						surveyDatas.get(questionIndex).setResponses(textAnswers);
					}
				}

			} else if (questionType == 2
					|| questionType == 5) {

				if (textAnswers != null && textAnswers.size() > 0) {
					surveyDatas.get(questionIndex).setResponses(textAnswers);
				}
			}

			// set the result on saving answers
			Intent returnIntent = new Intent();
			returnIntent.putExtra("NEXT_POSITION", nextPosition);
			// The list is serialized into the result, so the caller receives the edited entries
			// rather than its own instance.
			returnIntent.putExtra("SurveyDatas", surveyDatas);
			setResult(RESULT_OK, returnIntent);
			finish();
		} catch (Exception ex) {
			FileLogger.logException("btnSaveResponse", ex,
					getClass().getSimpleName());
		}

	}

	/**
	 * Builds the option titles, then marks every option whose title equals any saved response and
	 * seeds selectedAnswers with those options. The checkbox adapter and the click handler both
	 * then work on that selection list.
	 */
	public final void loadMultipleChoice(final int qIndex, final ArrayList<SurveyData> surveyDatas) {

		try {

			final ArrayList<SurveyV2.SurveyAnswer> answers = loadAnswers(surveyDatas.get(qIndex).questionId);
			int totalAnswers = answers.size();

			final String[] items = new String[totalAnswers];

			for (int i = 0; i < answers.size(); i++) {
				items[i] = answers.get(i).getTitle();
			}

			selectedFlags = new boolean[totalAnswers];
			selectedAnswers = new ArrayList<SurveyV2.SurveyAnswer>();

			for (int i = 0; i < totalAnswers; i++) {
				if (surveyDatas.get(qIndex).getResponses() != null) {

					for (int j = 0; j < surveyDatas.get(qIndex).getResponses().size(); j++) {

						// Matching is by title text, and null responses are skipped. For example,
						// saved responses ["Red"] with options Red and Blue give flags {true,
						// false} and selection [Red].
						if (surveyDatas.get(qIndex).getResponses().get(j) != null && surveyDatas.get(qIndex).getResponses().get(j).equals(items[i])) {

							selectedFlags[i] = true;
							selectedAnswers.add(answers.get(i));
							// Stops at the first match, so a title repeated in the saved responses
							// adds its option only once.
							break;
						}

					}

				}
			}

			checkAdapter = new SurveyOptionAdapter(this, selectedAnswers, answers);

			pickListView.setAdapter(checkAdapter);

			pickListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					if (arg1 != null) {
						CheckBox cb = (CheckBox) arg1.findViewById(R.id.cbSelection);
						cb.setChecked(!cb.isChecked());

						// Any existing entry for the tapped option is removed first, so the option
						// is held at most once before it is re-added when checked.
						for (int i = 0; i < selectedAnswers.size(); i++) {

							if ((selectedAnswers.get(i)).equals(answers.get(position))) {
								selectedAnswers.remove(i);
								break;
							}

						}

						if (cb.isChecked()) {

							selectedAnswers.add(answers.get(position));
						} else {
							selectedAnswers.remove(answers.get(position));
						}
					}
				}
			});


		} catch (Exception ex) {
			FileLogger.logException("getMultipleChoiceDialog", ex,
					getClass().getSimpleName());
		}

	}

	/**
	 * Fills the parallel id, title and score lists from the options and converts the titles to the
	 * array the radio adapter shows.
	 */
	public final void loadPickList(final int qIndex, final ArrayList<SurveyData> surveyDatas) {

		try {
			ArrayList<SurveyV2.SurveyAnswer> answers = loadAnswers(surveyDatas.get(qIndex).questionId);

			answerTitles = new ArrayList<String>();
			answerIds = new ArrayList<Integer>();
			answerScores = new ArrayList<Float>();


			for (SurveyV2.SurveyAnswer answer : answers) {
				answerIds.add(answer.getAnswerId());
				answerTitles.add(answer.getTitle());
				answerScores.add(answer.getScore());

			}

			choices = new String[answerTitles.size()];
			choices = answerTitles.toArray(choices);

			// With no saved response, an empty title is passed so no choice is preselected.
			radioAdapter = new SurveyAdapter(this, choices,
					surveyDatas.get(qIndex).getResponses() != null && surveyDatas.get(qIndex).getResponses().size() > 0
							? surveyDatas.get(qIndex).getResponses().get(0) : "");

			pickListView.setAdapter(radioAdapter);

			// Each tap replaces the stored responses with one-element lists taken from the same
			// position. For example, tapping position 2 stores [answerTitles[2]], [answerIds[2]]
			// and [answerScores[2]], so only one choice is kept.
			pickListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					if (arg1 != null) {
						RadioButton rb = (RadioButton) arg1.findViewById(R.id.radioBtn);

						rb.setChecked(!rb.isChecked());
					}


					ArrayList<String> strAnswerTitles = new ArrayList<String>();
					strAnswerTitles.add(answerTitles.get(position));
					surveyDatas.get(qIndex).setResponses(strAnswerTitles);

					ArrayList<Integer> intAnswerIds = new ArrayList<Integer>();
					intAnswerIds.add(answerIds.get(position));

					surveyDatas.get(qIndex).setResponseIds(intAnswerIds);

					ArrayList<Float> intAnswerScores = new ArrayList<Float>();
					intAnswerScores.add(answerScores.get(position));

					surveyDatas.get(qIndex).setResponseScores(intAnswerScores);


					// Passes the stored title back to the adapter so the list redraws with the
					// tapped row selected.
					radioAdapter.setSelection(position, surveyDatas.get(qIndex).getResponses().get(0));
					radioAdapter.notifyDataSetChanged();
				}
			});


		} catch (Exception ex) {
			FileLogger.logException("getPickList", ex,
					getClass().getSimpleName());
		}

	}

	/**
	 * Reads the extras, shows the section for the question type and fills it. Any exception is
	 * logged and leaves the screen as far as it was built.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			setContentView(R.layout.activity_survey_answer);

			setupToolbars(
				true, true, true, false, false,
				new int[] { R.id.item_next }, new int[] {},
				getString(R.string.AdvList_Survey)
			);

			nextPosition = getIntent().getIntExtra("QuestionNumer", 0);
			// With the extra missing the default 0 gives index -1, so the get below throws and the
			// outer catch logs it.
			questionIndex = nextPosition - 1;
			surveyDatas = (ArrayList<SurveyData>) getIntent()
					.getSerializableExtra("SurveyDatas");

			questionType = surveyDatas.get(questionIndex).getQuestionType();

			// Types 2 and 5 share one text box and differ only in the input type chosen below.
			if (questionType == 2
					|| questionType == 5) {

				findViewById(R.id.llSNumericText).setVisibility(View.VISIBLE);

				inputMode = surveyDatas.get(questionIndex).getInputMode();
				nextPosition = getIntent().getIntExtra("QuestionNumer", 0);
				responseItem = getIntent().getStringExtra("arrResponseItem");

				TextView tvQuestionTitle = (TextView) findViewById(R.id.tvQTitle);
				tvQuestionTitle.setText(surveyDatas.get(questionIndex)
						.getQuestionText());

				TextView tvQNumber = (TextView) findViewById(R.id.tvQNumber);
				tvQNumber.setText(nextPosition + ".");

				numericEditText = (EditText) findViewById(R.id.edtNumericText);
				// Prefilled from the "arrResponseItem" extra rather than from the stored
				// responses. The listener is added after this call, so the prefill does not write
				// into the entry.
				numericEditText.setText(responseItem);

				// inputMode 1 allows decimals for both types; otherwise type 2 accepts digits only
				// and type 5 accepts free text.
				if (inputMode == 1) {
					numericEditText.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);

				} else if (questionType == 2) {
					numericEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				else if (questionType == 5) {
					numericEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				}

				numericEditText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					// Whitespace-only text clears the responses to null; other text is stored
					// untrimmed. For example, "  " stores null and " 12 " stores [" 12 "].
					@Override
					public void afterTextChanged(Editable s) {
						SurveyData qData = surveyDatas
								.get(questionIndex);
						textAnswers = new ArrayList<String>();

						if (numericEditText.getText().toString().trim().length() > 0) {
							textAnswers.add(numericEditText.getText()
									.toString());
							qData.setResponses(textAnswers);
						} else {
							qData.setResponses(null);
						}
					}
				});

			} else if (questionType == 6) {
				findViewById(R.id.llSNumericText).setVisibility(View.GONE);
				findViewById(R.id.llSPickList).setVisibility(View.VISIBLE);

				pickListView = (ListView) findViewById(R.id.lvPickList);

				TextView tvQuestionTitle = (TextView) findViewById(R.id.tvQTitle);
				tvQuestionTitle.setText(surveyDatas.get(questionIndex)
						.questionTitle);

				TextView tvQNumber = (TextView) findViewById(R.id.tvQNumber);
				tvQNumber.setText(nextPosition + ".");

				// Must be set before loadPickList, because loadAnswers queries the repository with
				// surveyId.
				surveyId = getIntent().getIntExtra("SurveyID", 0);

				loadPickList(questionIndex, surveyDatas);

			} else if (questionType == 1) {
				findViewById(R.id.llSNumericText).setVisibility(View.GONE);
				findViewById(R.id.llSPickList).setVisibility(View.VISIBLE);

				TextView tvQuestionTitle = (TextView) findViewById(R.id.tvQTitle);
				tvQuestionTitle.setText(surveyDatas.get(questionIndex)
						.questionTitle);

				TextView tvQNumber = (TextView) findViewById(R.id.tvQNumber);
				tvQNumber.setText(nextPosition + ".");

				pickListView = (ListView) findViewById(R.id.lvPickList);

				surveyId = getIntent().getIntExtra("SurveyID", 0);

				answerType = getIntent().getIntExtra(
						"finalAnswerType", 0);

				if (answerType == 1)
					loadMultipleChoice(questionIndex, surveyDatas);
				else
					loadPickList(questionIndex, surveyDatas);

			} else if (questionType == 3) {
				findViewById(R.id.llSNumericText).setVisibility(View.GONE);
				findViewById(R.id.llSPickList).setVisibility(View.GONE);
				findViewById(R.id.llRangeNumericText).setVisibility(View.VISIBLE);

			} else if (questionType == 4) {
				findViewById(R.id.llSNumericText).setVisibility(View.GONE);
				findViewById(R.id.llSPickList).setVisibility(View.GONE);
				findViewById(R.id.llRangeNumericText).setVisibility(View.GONE);
				findViewById(R.id.llRangeDropDown).setVisibility(View.VISIBLE);

			}
		} catch (Exception ex) {
			FileLogger.logException("onCreate", ex, getClass().getSimpleName());
		}

	}

	/**
	 * Returns one SurveyAnswer per cursor row, in cursor order. A null or empty cursor gives an
	 * empty list. AnswerID and AnswerType are read as strings and parsed, so a non-numeric value
	 * throws. That exception is logged, and the rows read before it are returned.
	 */
	public final ArrayList<SurveyV2.SurveyAnswer> loadAnswers(int qid) {

		ArrayList<SurveyV2.SurveyAnswer> answers = new ArrayList<SurveyV2.SurveyAnswer>();

		try {
			SurveyRepository srQ = new SurveyRepository(this);
			srQ.setSurveyId(surveyId);
			Cursor curAnswers = srQ.getSurveyAnswers(qid);
			SurveyV2.SurveyAnswer answer;

			if (curAnswers != null) {

				if (curAnswers.moveToFirst()) {
					do {
						answer = new SurveyV2.SurveyAnswer();

						answer.setAnswerId(Integer.valueOf(curAnswers.getString(curAnswers.getColumnIndex("AnswerID"))));
						answer.setTitle2(curAnswers.getString(curAnswers.getColumnIndex("AnswerTitle")));
						answer.setAnswerType(Integer.valueOf(curAnswers.getString(curAnswers.getColumnIndex("AnswerType"))));
						answer.setScore(curAnswers.getFloat(curAnswers.getColumnIndex("AnswerScore")));
						answer.setWeightage(curAnswers.getInt(curAnswers.getColumnIndex("AnswerWeightage")));
						answers.add(answer);
					} while (curAnswers.moveToNext());
				}

				curAnswers.close();

			}
		} catch (Exception ex) {
			FileLogger.logException("loadSurveyAnswer", ex,
					getClass().getSimpleName());
		}

		return answers;
	}

}
