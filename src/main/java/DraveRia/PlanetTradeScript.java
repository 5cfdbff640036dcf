package DraveRia;

/**
 * TradeScript in its planet-trade mode: the port trade is made with the products of the planet
 * (planetNumber) rather than the ship's holds.
 */
class PlanetTradeScript extends TradeScript
{
	PlanetTradeScript(int[] amount, boolean haggle, boolean forceTrade, int planet)
	{
		super(amount, haggle, forceTrade);
		planetTrade = true;
		planetNumber = planet;
	}
}
