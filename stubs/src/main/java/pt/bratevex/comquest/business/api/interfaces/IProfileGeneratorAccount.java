// Stand-in for ComQuest (the maker's targeting product): the generator of a profile's instances for an
// account (none in this stand-in: executors are handed null).
package pt.bratevex.comquest.business.api.interfaces;

public interface IProfileGeneratorAccount<T, D, A> {
}
