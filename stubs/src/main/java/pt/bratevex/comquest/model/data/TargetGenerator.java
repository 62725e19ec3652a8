// Stand-in for ComQuest (the maker's targeting product): its TargetGenerator record, handed to target executors
// (none in this stand-in).
package pt.bratevex.comquest.model.data;

public class TargetGenerator {
}
