-- A merchandising task planned for every customer (task key 5) with instructions, a sub-task and reasons.
INSERT INTO xnCustomerTaskMapping (TaskKey) VALUES (5);
INSERT INTO xnTaskPlanDetail (TaskKey, TaskID) VALUES (5, 41);
INSERT INTO xnTaskDefinition (TaskID, Description, DescriptionA, Important, ImageURL) VALUES (41, 'Build the cola display', 'Build the cola display', 1, '');
INSERT INTO xnTaskInstruction (TaskID, SequenceNo, Description, DescriptionA) VALUES (41, 1, 'Place the display at the entrance', 'Place the display at the entrance');
INSERT INTO xnSubTaskDefinition (TaskID, SubTaskID, SequenceNo, Description, DescriptionA, Important, ImageURL) VALUES (41, 1, 1, 'Fill the top shelf', 'Fill the top shelf', 0, 'http://127.0.0.1/tasks/41_1.jpg');
INSERT INTO RtListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (59, '1', 'DONE', 'Done as asked');
INSERT INTO RtListSelection (ListTypeCode, ListIDCode, Code, Description) VALUES (59, '2', 'REFUSED', 'Outlet refused');
