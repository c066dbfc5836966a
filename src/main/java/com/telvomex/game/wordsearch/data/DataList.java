package com.telvomex.game.wordsearch.data;

import java.util.ArrayList;

/**
 * Untyped list of rows, mostly DataInfo; what JSON arrays and the database readers hand back.
 */
public class DataList extends ArrayList {
}
