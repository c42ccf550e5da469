/* Stand-in for the Vault API, which no registry here serves: only the members EvvonexGames and the stand-in server call. */
package net.milkbowl.vault.economy;

/** What a deposit did: the amount moved and the balance after it. */
public class EconomyResponse {
    public final double amount;
    public final double balance;

    public EconomyResponse(double amount, double balance) {
        this.amount = amount;
        this.balance = balance;
    }
}
