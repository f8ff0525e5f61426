package com.vellalia.model;

import java.util.ArrayList;

/**
 * Status text and the tasting notes of a deal. The list is kept by reference and is null until parsed.
 */
public class VellaLiaAlcoholNotesModel {
	private String status;
	private ArrayList<AlcoholNotesModel> alcoholNotes;

	public String getStatus() {
		return status;
	}

	public ArrayList<AlcoholNotesModel> getAlcoholNotes() {
		return alcoholNotes;
	}
}
