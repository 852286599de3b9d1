/*
 * Builds a GuildEntity from a guild JSON object. deserializeEntity always stores "status", and
 * reads the other keys only when status is false. Within that branch, the alliance details,
 * members, positions and election are all read only if an "alliance" object is present. Members,
 * positions and election come from the top-level object, not from inside "alliance". Helper
 * methods parse each member with its optional vote weight and action flags, map fixed position ids
 * to their names, and parse the election's two candidates.
 */
package org.dravanex.android.gson.ranking;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.BaseParser;
import org.dravanex.android.mvc.entity.ranking.GuildEntity;
import org.dravanex.android.mvc.entity.ranking.GuildEntity.Actions;
import org.dravanex.android.mvc.entity.ranking.GuildEntity.Elections;
import org.dravanex.android.mvc.entity.ranking.GuildEntity.ElectionsCandidate;
import org.dravanex.android.mvc.entity.ranking.GuildEntity.GuildMember;
import org.dravanex.android.mvc.entity.ranking.GuildEntity.GuildPosition;

public class GuildEntityParser extends AbstractEntityParser<GuildEntity> {

	public GuildEntityParser(JsonElement configResponseElement) {
		super(configResponseElement);
	}
	
	@Override
	public GuildEntity deserializeEntity(JsonObject jsonObj) {
		GuildEntity guildEntity = new GuildEntity();
		
		 boolean status = parseBoolean(jsonObj, "status");
		 guildEntity.setStatus(status);
		 // A true status ends parsing here. Every setter below is skipped and only the status flag
		 // is set on the returned entity.
		 if (status == false){
			 boolean canCreate = parseBoolean(jsonObj, "canCreate");
			 guildEntity.setCanCreate(canCreate);		 
			 String rules =  parseString(jsonObj, "rules");
			 guildEntity.setRules(rules);
			 boolean canEdit = parseBoolean(jsonObj, "canEdit");
			 guildEntity.setCanEdit(canEdit);
			 //alliance
			 JsonObject allianceObj = getJsonObject(jsonObj, "alliance");
			 if (allianceObj != null) {
				 String name =  parseString(allianceObj, "name");
				 guildEntity.setName(name);
				 String info =  parseString(allianceObj, "info");
				 guildEntity.setInfo(info);
				 String createDate =  parseString(allianceObj, "createDate");
				 guildEntity.setCreateDate(createDate);
				 int gold =  parseInt(allianceObj, "gold");
				 guildEntity.setGold(gold);
				 int goldTax =  parseInt(allianceObj, "goldTax");
				 guildEntity.setGoldTax(goldTax);
				 //members
				 GuildMember [] membersArray = parseArray(jsonObj, "members", new BaseParser.NodeParser<GuildEntity.GuildMember>() {

						@Override
						public GuildMember parseNode(JsonElement node) {
							JsonObject json = node.getAsJsonObject();
							return parseGuildMember(json);
						}
					});
				 // When parseArray returns null, an empty array is stored instead. Whenever an
				 // alliance object is present, the members set here are therefore never null.
				 if (membersArray == null){
					 membersArray = new GuildMember[] {};
				 }			 
				 guildEntity.setMembers(membersArray);
				 //positions
				 JsonObject positions = getJsonObject(jsonObj, "positions");
				 if (positions != null) {
					 List<GuildPosition> guildPosition = parseGuildPositions(positions);
					 guildEntity.setGuildPositions(guildPosition);
				 }
				 //elections
				 JsonObject electionsObj = getJsonObject(jsonObj, "election");
				 if (electionsObj != null) {
					 Elections elections = parseElections(electionsObj);
					 guildEntity.setElections(elections);
				 }
			 }
		 }
			
		return guildEntity;
	}
	
	/**
	 * Fills one GuildMember from a member object. Its scalar keys are always read. Votes and
	 * actions are set only when their nested objects exist, and are otherwise left unset.
	 */
	private GuildMember parseGuildMember(JsonObject jsonObj){
		GuildMember guildMember = new GuildMember();
		String heroName =  parseString(jsonObj, "heroName");
		guildMember.setHeroName(heroName);
		int heroId = parseInt(jsonObj, "heroId");
		guildMember.setHeroId(heroId);
		int userId = parseInt(jsonObj, "userId");
		guildMember.setUserId(userId);
		int level = parseInt(jsonObj, "level");
		guildMember.setLevel(level);
		int gatheringId = parseInt(jsonObj, "gatheringId");
		guildMember.setGatheringId(gatheringId);
		int professionId = parseInt(jsonObj, "professionId");
		guildMember.setProfessionId(professionId);
		String position =  parseString(jsonObj, "position");
		guildMember.setPosition(position);
		int positionId = parseInt(jsonObj, "positionId");
		guildMember.setPositionId(positionId);
		int donateGold = parseInt(jsonObj, "donateGold");
		guildMember.setDonateGold(donateGold);
		int taxGold = parseInt(jsonObj, "taxGold");
		guildMember.setTaxGold(taxGold);
		//voteWeight
		JsonObject voteWeightObj = getJsonObject(jsonObj, "voteWeight");
		if (voteWeightObj != null) {
			int votes = parseInt(voteWeightObj, "value");
			guildMember.setVotes(votes);	
		}
		//actions
		JsonObject actionsObj = getJsonObject(jsonObj, "actions");
		if (actionsObj != null) {
			Actions actions = parseActions(actionsObj);
			guildMember.setActions(actions);
		}
		
		return guildMember;
	}
	
	/**
	 * Copies five permission flags. Each do-prefixed JSON key maps to the matching can-prefixed
	 * setter, for example "doKickMember" to setCanKickMember.
	 */
	private Actions parseActions(JsonObject jsonObj){
		Actions actions = new Actions();
		boolean doChangePosition = parseBoolean(jsonObj, "doChangePosition");
		actions.setCanChangePosition(doChangePosition);
		boolean doElectionCandidate = parseBoolean(jsonObj, "doElectionCandidate");
		actions.setCanElectionCandidate(doElectionCandidate);
		boolean doKickMember = parseBoolean(jsonObj, "doKickMember");
		actions.setCanKickMember(doKickMember);
		boolean doLeave = parseBoolean(jsonObj, "doLeave");
		actions.setCanLeave(doLeave);
		boolean doSendMessages = parseBoolean(jsonObj, "doSendMessages");
		actions.setCanSendMessages(doSendMessages);
		return actions;
	}
	
	/**
	 * Looks up the fixed ids 1, 2, 4, 9 and 10 as string keys. A GuildPosition is added only when
	 * parseString returns non-null for that key, and the list keeps this id order. For example, if
	 * only "1" and "10" yield names, the list holds ids 1 then 10. Any other key in the object is
	 * ignored.
	 */
	private List<GuildPosition> parseGuildPositions(JsonObject jsonObj){
		List<GuildPosition> positions = new ArrayList<GuildPosition>();
		//1 = Leader
		GuildEntity.GuildPosition positionLeader = new GuildPosition();
		String leaderText = parseString(jsonObj, "1");
		if (leaderText != null){
			positionLeader.setPositionId(1);
			positionLeader.setPositionName(leaderText);			
			positions.add(positionLeader);
		}
		//2 = First officer
		GuildEntity.GuildPosition positionFirstOfficer = new GuildPosition();
		String firstOfficerText = parseString(jsonObj, "2");
		if (firstOfficerText != null){
			positionFirstOfficer.setPositionId(2);
			positionFirstOfficer.setPositionName(firstOfficerText);			
			positions.add(positionFirstOfficer);
		}
		//4 = Officer
		GuildEntity.GuildPosition positionOfficer = new GuildPosition();
		String officerText = parseString(jsonObj, "4");
		if (officerText != null){
			positionOfficer.setPositionId(4);
			positionOfficer.setPositionName(officerText);			
			positions.add(positionOfficer);
		}
		//9 = Trusted member
		GuildEntity.GuildPosition positiontrustedMember = new GuildPosition();
		String trustedMemberText = parseString(jsonObj, "9");
		if (trustedMemberText != null){
			positiontrustedMember.setPositionId(9);
			positiontrustedMember.setPositionName(trustedMemberText);			
			positions.add(positiontrustedMember);
		}
		//10 = Member
		GuildEntity.GuildPosition positionMember = new GuildPosition();
		String memberText = parseString(jsonObj, "10");
		if (memberText != null){
			positionMember.setPositionId(10);
			positionMember.setPositionName(memberText);			
			positions.add(positionMember);
		}
		return positions;
	}
	
	/**
	 * Reads the nested "leader" and "candidate" objects into two ElectionsCandidate values, then
	 * the remaining time and the canVote flag.
	 */
	private Elections parseElections(JsonObject jsonObj){
		Elections elections = new Elections();
		JsonObject leaderObj = getJsonObject(jsonObj, "leader");
		GuildEntity.ElectionsCandidate leaderCandidate = parseElectionCandidate(leaderObj);
		elections.setLeaderCandidate(leaderCandidate);
		JsonObject candidateObj = getJsonObject(jsonObj, "candidate");
		GuildEntity.ElectionsCandidate candidate = parseElectionCandidate(candidateObj);
		elections.setCandidate(candidate);
		int remainingTime = parseInt(jsonObj, "remainingTime");
		elections.setRemainingTime(remainingTime);
		boolean canVote = parseBoolean(jsonObj, "canVote");
		elections.setCanVote(canVote);
		return elections;
	}
	
	/**
	 * Returns a new ElectionsCandidate on every call. "candidateType" is stored as the candidate's
	 * position type.
	 */
	private GuildEntity.ElectionsCandidate parseElectionCandidate(JsonObject jsonObj) {
		GuildEntity.ElectionsCandidate electionsCandidate = new ElectionsCandidate();
		int heroId = parseInt(jsonObj, "heroId");
		electionsCandidate.setCandidateHeroId(heroId);
		int candidateType = parseInt(jsonObj, "candidateType");
		electionsCandidate.setCandidatePositionType(candidateType);
		int points  = parseInt(jsonObj, "points");
		electionsCandidate.setCandidatePoints(points);
		String heroName = parseString (jsonObj, "heroName");
		electionsCandidate.setCandidateHeroName(heroName);
		return electionsCandidate;
	}
	
}
