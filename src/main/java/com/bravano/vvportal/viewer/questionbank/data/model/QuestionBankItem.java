package com.bravano.vvportal.viewer.questionbank.data.model;

import java.io.Serializable;

/** A question bank linked from a page of a page book. */
public class QuestionBankItem implements Serializable {
}
