// Stand-in for ComQuest (the maker's targeting product): its SurveyInstance record, handed to target executors
// (none in this stand-in).
package pt.bratevex.comquest.model.data;

public class SurveyInstance {
}
