package in.fortytwo42.enterprise.extension.webentities;

/**
 * A security question and its answer, as the identity store keeps them on an account.
 */
public class WeQuestionAnswer {
    /**
     * Same shape as QuestionAnswer; neither field is checked, and unset ones read as null.
     */
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
