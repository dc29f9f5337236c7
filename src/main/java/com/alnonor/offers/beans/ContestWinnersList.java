/*
 * Groups the winners of one contest with its participant count, contest id, day and winner type,
 * all held as strings.
 */
package com.alnonor.offers.beans;

import java.util.ArrayList;
import java.util.List;

public class ContestWinnersList {

	String total_participants;
	String contest_id;
	String day_of_contest;
	String winner_type;
	
	List<ContestWinner> winnersList=new ArrayList<ContestWinner>();

	public ContestWinnersList(String total_participants, String contest_id, String day_of_contest, String winner_type, List<ContestWinner> winnersList) {
		this.total_participants = total_participants;
		this.contest_id = contest_id;
		this.day_of_contest = day_of_contest;
		this.winner_type = winner_type;
		// Replaces the empty default list with the caller's reference, so a null argument makes
		// getWinnersList return null.
		this.winnersList = winnersList;

	}

	public String getTotal_participants() {
		return total_participants;
	}

	public String getContest_id() {
		return contest_id;
	}

	public String getDay_of_contest() {
		return day_of_contest;
	}

	public String getWinner_type() {
		return winner_type;
	}
	
	public List<ContestWinner> getWinnersList() {
		return winnersList;
	}
}
