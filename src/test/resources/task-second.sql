-- A second task planned for the same customers (task key 5) with an instruction of its own.
INSERT INTO xnTaskPlanDetail (TaskKey, TaskID) VALUES (5, 42);
INSERT INTO xnTaskDefinition (TaskID, Description, DescriptionA, Important, ImageURL) VALUES (42, 'Check the chiller', 'Check the chiller', 0, '');
INSERT INTO xnTaskInstruction (TaskID, SequenceNo, Description, DescriptionA) VALUES (42, 1, 'Clean the chiller glass', 'Clean the chiller glass');
