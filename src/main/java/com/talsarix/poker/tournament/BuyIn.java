/*
 * Holds a mutable pair of amounts for one buy-in; the table model edits the fields of the listed
 * instance in place, so every holder of that instance sees the change.
 */
package com.talsarix.poker.tournament;

/**
 * One buy-in: the part that goes into the prize pool and the house's fee.
 */
public class BuyIn
{
  private double prize;
  private double house;

  public BuyIn(double prize, double house)
  {
    this.prize = prize;
    this.house = house;
  }

  public double getPrize()
  {
    return prize;
  }

  public void setPrize(double prize)
  {
    this.prize = prize;
  }

  public double getHouse()
  {
    return house;
  }

  public void setHouse(double house)
  {
    this.house = house;
  }
}
