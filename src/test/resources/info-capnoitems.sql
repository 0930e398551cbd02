-- A download without the cap quota's item groups: the cap quota's item query finds no table.
DROP TABLE RtProductGroupCap;
