/*
 * Plain data holder for one help entry, pairing the question text in problem with its answer text.
 * Both fields stay null until their setters run.
 */
package valvator.com.stop.stopbean;

/**
 * One built-in help question with its answer.
 */
public class QueDetailBean {
    private String problem;
    private String answer;

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
